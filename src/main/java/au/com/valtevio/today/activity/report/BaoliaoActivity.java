/*
 * Collects a report (text, optional link, name, phone, weixin and at most one picked photo) and
 * submits it to the server in one or two HTTP steps. Tapping send validates the text; with a photo
 * selected, the image is shrunk if large, base64-encoded and posted first, and the returned "data"
 * string comes back to mHandler as FEED_PHOTO_MSG, which then posts the form. With no photo, the
 * form is posted at once with an empty photo value. The OkHttp callbacks report only through
 * mHandler messages; handleMessage dismisses the shared progressDialog and shows toasts. The
 * dialog is created in the send click before either upload method runs, and both methods call
 * show() on it.
 */
package au.com.valtevio.today.activity.report;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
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

import au.com.valtevio.today.CityEnum;
import au.com.valtevio.today.MainActivity;
import au.com.valtevio.today.R;
import au.com.valtevio.today.beans.life.FieldImageBean;
import au.com.valtevio.today.beans.user.UidUserBean;
import au.com.valtevio.today.utils.BaseUtils;
import au.com.valtevio.today.utils.BitmapUtils;
import au.com.valtevio.today.utils.ImageUtil;
import au.com.valtevio.today.utils.LogUtils;
import au.com.valtevio.today.utils.OkHttpUtils;
import au.com.valtevio.today.utils.TidUtils;
import au.com.valtevio.today.utils.UserUtils;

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

public class BaoliaoActivity extends AppCompatActivity {
    private static final String TAG="BaoliaoActivity";
    private ProgressDialog progressDialog;
    /**
     * Five inputs read only by okHttpBrokeNews; each value is trimmed and has every space removed
     * before it is sent.
     */
    private EditText brokeContent,originalLink,yourName,yourPhone,yourWeixin;
    private ImageView addImage;
    private TextView publishBtn;
    /**
     * Path of the first selected image, used only to load the preview into addImage.
     */
    private String selectPath="";
    /**
     * Selection shared by the picker, the browser and the upload; the picker result appends to it,
     * the browser result replaces it, and only index 0 is ever uploaded.
     */
    private List<ImageBean> selectedImages=new ArrayList<>();
    /**
     * Message codes for mHandler: FEED_PHOTO_MSG carries the uploaded photo string, while
     * FEED_SUCCESS_MSG and FEED_FAIL_MSG carry the text to toast in msg.obj.
     */
    private  static final int FEED_PHOTO_MSG=531;
    private  static final int FEED_SUCCESS_MSG=532;
    private  static final int FEED_FAIL_MSG=533;
    private UidUserBean uidUserBean;
    private InputMethodManager imm;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_baoliao);

        BaseUtils.initToobarBar(this, R.id.app_toolbar);

        TextView headTitle= (TextView) findViewById(R.id.head_title);
        headTitle.setText("爆料");
        //统计事件
        try {
            // Any exception from building the JSON or recording the event is caught and logged, so
            // the screen still opens.
            JSONObject jo=new JSONObject();
            jo.put("当前城市",  TidUtils.getCityNameByTid(CityEnum.CURRENT_CITY_TID));
            UserUtils.recordEvent(this,"点击我要爆料",jo);
        }catch (Exception e){
            LogUtils.logi(TAG,"recordEvent e",e.getMessage());
        }
        initComponent();
    }
    private void initComponent() {
        View back=findViewById(R.id.backBtn);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BaoliaoActivity.this.finish();
            }
        });
        // Used by the content field's click listener to show the soft keyboard on that field.
        imm  = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
        publishBtn =(TextView) findViewById(R.id.publish_btn);
        publishBtn.setText("发送");
        publishBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Created on the first tap and reused on later taps; it cannot be cancelled by
                // back or outside touch, so it stays up until a handler branch or callback
                // dismisses it.
                if(progressDialog==null){
                    progressDialog=new ProgressDialog(BaoliaoActivity.this);
                    progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                    progressDialog.setCancelable(false);
                    progressDialog.setCanceledOnTouchOutside(false);
                }
                // checkText shows its own toast when the content is empty, so nothing is sent in
                // that case.
                if(checkText()){
                    okHttpUpImage(mHandler);
                }

            }
        });
        brokeContent=(EditText) findViewById(R.id.report_content);
        brokeContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                imm.showSoftInput(brokeContent, 0);
            }
        });
        originalLink=(EditText) findViewById(R.id.original_link);
        yourName=(EditText) findViewById(R.id.your_name);
        yourPhone=(EditText) findViewById(R.id.your_phone);
        yourWeixin=(EditText) findViewById(R.id.your_weixin);
        addImage=(ImageView) findViewById(R.id.add_image);
        addImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both read and write storage permissions must be granted; if either is missing,
                // this tap only requests them (request code 63) and opens nothing.
                int writePermission = ActivityCompat.checkSelfPermission(BaoliaoActivity.this,
                        "android.permission.WRITE_EXTERNAL_STORAGE");
                int readPermission = ActivityCompat.checkSelfPermission(BaoliaoActivity.this,
                        "android.permission.READ_EXTERNAL_STORAGE");
                if (writePermission == PackageManager.PERMISSION_GRANTED && readPermission == PackageManager.PERMISSION_GRANTED) {
                    //编辑时，预览已选择图片。
                    if(selectedImages.size()==0){
                        pictureSelect();
                    }else{
                        Intent intent = new Intent(BaoliaoActivity.this, ImageBrowserActivity.class);
                        intent.putExtra("images", (Serializable) selectedImages);
                        intent.putExtra("position", 0);
                        intent.putExtra("isdel", true);
                        startActivityForResult(intent, 1110);
                        overridePendingTransition(R.anim.push_left_in, R.anim.push_no);
                    }
                } else {
                    // No explanation needed, we can request the permission.
                    ActivityCompat.requestPermissions(BaoliaoActivity.this,
                            BaseUtils.PERMISSIONS_STORAGE,
                            63);
                }


            }
        });
    }
    //调用相册选择
    private void pictureSelect() {
        // Passes the current selection so the picker knows what is already chosen; the result
        // arrives in onActivityResult under request code 327.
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
        // Each returned image is added only while the selection is below
        // Config.getUserAvatarLimit(); e.g. with a limit of 1, an empty selection and two returned
        // images, the first is added and the second skipped because size is then 1.
        if (requestCode ==327 && resultCode==RESULT_OK) {
            List<ImageBean> images = (List<ImageBean>) data.getSerializableExtra("images");
            for(ImageBean ib : images) {
                LogUtils.log2i(TAG,"刚选中的图片 name",ib.getDisplayName(),"path",ib.getPath());
                if (selectedImages.size() <  Config.getUserAvatarLimit()) {
                    //只选择只一张
                    selectedImages.add(ib);
                    // The preview always shows index 0, so later additions do not change the
                    // thumbnail.
                    selectPath=selectedImages.get(0).getPath();
                    Glide.with(this).load(selectPath).placeholder(R.drawable.icon_addpic_unfocused)
                            .error(R.drawable.icon_addpic_unfocused).into(addImage);
                }
            }

        } else if (requestCode == 1110 && resultCode == RESULT_OK) {
            // The browser returns the images left after deletions under "M_LIST", and this list
            // becomes the whole selection.
            List<ImageBean> images = (List<ImageBean>) data.getSerializableExtra("M_LIST");
            for(ImageBean ib : images) {
            }
            selectedImages = images;
            // When every image was deleted, the placeholder icon is restored so the next tap opens
            // the picker again.
            if(selectedImages.size()==0){
                addImage.setImageResource(R.drawable.icon_addpic_unfocused);
            }
        }
    }
    private boolean checkText() {
        boolean hasTxt=true;
        // Trimming and removing all spaces means content made only of spaces counts as empty.
        String content=brokeContent.getText().toString().trim().replace(" ","");
        if(BaseUtils.isEmptyStr(content)){
            hasTxt=false;
            Toast.makeText(BaoliaoActivity.this,"爆料内容不能为空！",Toast.LENGTH_SHORT).show();
        }
        return hasTxt;
    }


    /**
     * With no selected image, the text is checked again and the form goes out directly with photo
     * set to "". Otherwise the dialog is shown and the first image is posted as a multipart form
     * with dirpath "feed".
     */
    private void okHttpUpImage(final  Handler mHandler){
        String bitPath = "";
        if (selectedImages.size()>0) {
            bitPath = selectedImages.get(0).getPath();
        }else{
            //没有图片直接，上传文字。
            if(checkText()){
                okHttpBrokeNews(mHandler,"");
                return;
            }
        }
        progressDialog.show();
        progressDialog.setMessage("图片上传中...");
        LogUtils.logi(TAG,"okHttpUpPhoto get 0 bitPath",bitPath);
        // getBase64String runs here, on the calling thread, before the request is enqueued; if it
        // fails it returns "", and the request is still sent with that value.
        MultipartBody requestBody= new  MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("dirpath","feed")
                .addFormDataPart("base64", getBase64String())
                .build();
        Request request = new Request.Builder()
                .url("https://app.news-portal.example/upfile/upbroke/")
                .post(requestBody)
                .build();
        Call call= OkHttpUtils.getInstance().newCall(request);
        // These callbacks run on an OkHttp thread, so UI work is handed to mHandler through
        // messages.
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtils.logi(TAG,"网络问题 爆料图片失败！","");
                Message msg=new Message();
                msg.obj ="操作失败！";
                msg.what=FEED_FAIL_MSG;
                mHandler.sendMessage(msg);
                progressDialog.dismiss();

            }
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // A successful reply must be JSON with a string "data"; that value becomes the
                // photo for the second request, and if parsing fails only the dialog is dismissed
                // and no message is sent.
                if(response.isSuccessful()){
                    try{
                        String resultStr=response.body().string();
                        JSONObject resultjson= new JSONObject(resultStr);
                        LogUtils.logi(TAG,"爆料图片 resultJson", resultjson.toString());
                        String photo=resultjson.getString("data");
                        Message msg=new Message();
                        msg.obj =photo;
                        msg.what=FEED_PHOTO_MSG;
                        mHandler.sendMessage(msg);
                        LogUtils.logi(TAG,"爆料图片成功 data photo",photo);
                    }catch (Exception e){
                        LogUtils.logi(TAG,"爆料图片失败 e",e.getMessage());
                        progressDialog.dismiss();
                    }
                }else{
                    // A non-2xx status ends the flow with the generic failure toast.
                    LogUtils.logi(TAG,"爆料图片失败");
                    response.close();
                    Message msg=new Message();
                    msg.obj ="操作失败！";
                    msg.what=FEED_FAIL_MSG;
                    mHandler.sendMessage(msg);
                    progressDialog.dismiss();

                }
            }
        });
    }
    //获得bitmap，压缩图片大小和转码。
    private String getBase64String() {
        // Loads the first selected image through BitmapUtils.revisionImageSize. Above 2*1024*1024
        // = 2,097,152 bytes it is compressed once (e.g. a bitmap reported at 3,000,000 bytes goes
        // through compressBitmap a single time), then it is base64-encoded. Any exception yields
        // "".
        String base64String="";
        try {
            Bitmap bitmap= BitmapUtils.revisionImageSize(selectedImages.get(0).getPath());
            //控制在2M内。
            int byteCount= BitmapUtils.byteSizeOf(bitmap);
            if(byteCount>2*1024*1024){
                bitmap=BitmapUtils.compressBitmap(bitmap);
                byteCount= BitmapUtils.byteSizeOf(bitmap);
            }
            FieldImageBean fieldImageBean=new FieldImageBean();
            fieldImageBean.setWidth(bitmap.getWidth());
            fieldImageBean.setHeight(bitmap.getHeight());
            base64String=ImageUtil.encodeTobase64(bitmap);
        }catch (Exception e){
            LogUtils.logi(TAG,"getBase64String"+e.getMessage());
        }
        return base64String;
    }
    /**
     * Created as a field while the activity is built, so it is tied to the main looper and
     * handleMessage runs on the UI thread.
     */
    private Handler mHandler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Final success: records an event, dismisses the dialog, shows the server's message
            // and clears only the content field; the other fields and the selected image stay.
            if (msg.what==FEED_SUCCESS_MSG){
                //统计事件
                try {
                    JSONObject jo=new JSONObject();
                    jo.put("当前城市",  TidUtils.getCityNameByTid(CityEnum.CURRENT_CITY_TID));
                    UserUtils.recordEvent(BaoliaoActivity.this,"爆料成功",jo);
                }catch (Exception e){
                    LogUtils.logi(TAG,"recordEvent e",e.getMessage());
                }
                progressDialog.dismiss();
                Toast.makeText(BaoliaoActivity.this,(String)msg.obj,Toast.LENGTH_SHORT).show();
                brokeContent.setText("");//发送成功，清空内容。
            }else if(msg.what==FEED_PHOTO_MSG){
                // The first step succeeded, so the form post is chained here with the returned
                // photo string, and the dialog message switches to the sending text.
                String photo=(String)msg.obj;
                LogUtils.logi(TAG,"爆料图片 path",photo);
                //上传图片后，发送爆料内容
                okHttpBrokeNews(mHandler,photo);


            }else if (msg.what==FEED_FAIL_MSG){
                // Either request failed: hide the dialog and show the message carried in msg.obj.
                progressDialog.dismiss();
                Toast.makeText(BaoliaoActivity.this,(String)msg.obj,Toast.LENGTH_SHORT).show();

            }
        }
    };
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops queued messages so none reach the UI after the activity is gone.
        if(mHandler!=null){
            mHandler.removeCallbacksAndMessages(null);
        }
        if(uidUserBean!=null){
            uidUserBean=null;
        }
    }
    /**
     * Second (or only) request: posts all five fields stripped of spaces, plus the current city id
     * as domain_id and the photo string ("" when no image was chosen).
     */
    private void okHttpBrokeNews(final Handler mHandler,String photo) {
        progressDialog.show();
        progressDialog.setMessage("爆料正在发送...");
        String content=brokeContent.getText().toString().trim().replace(" ","");
        String source_url=originalLink.getText().toString().trim().replace(" ","");
        String realname = yourName.getText().toString().trim().replace(" ", "");
        String contact = yourPhone.getText().toString().trim().replace(" ", "");
        String weixin = yourWeixin.getText().toString().trim().replace(" ", "");

        RequestBody requestBody = new FormBody.Builder()
                .add("domain_id", CityEnum.CURRENT_CITY_TID + "")
                .add("weixin", weixin)
                .add("realname", realname)
                .add("contact", contact)
                .add("content", content)
                .add("source_url", source_url)
                .add("photo", photo)
                .build();
        Request request = new Request.Builder()
                .url("https://app.news-portal.example/globals/broke_news/")
                .post(requestBody)
                .build();
        LogUtils.log3i(TAG,"okHttpBrokeNews url","https://app.news-portal.example/globals/broke_news/","contact",contact,"content",content);
        LogUtils.logi(TAG,"okHttpBrokeNews photo",photo);
        Call call = OkHttpUtils.getInstance().newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtils.logi(TAG,"网络问题 爆料信息失败！","");
                Message msg=new Message();
                msg.obj ="操作失败！";
                msg.what=FEED_FAIL_MSG;
                mHandler.sendMessage(msg);
                progressDialog.dismiss();


            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Any 2xx reply whose JSON has a "msg" string counts as success and that text is
                // shown; a parse error or a missing "msg" sends FEED_FAIL_MSG with the default
                // failure text instead.
                if(response.isSuccessful()){
                    String msgStr="操作失败！";
                    try{
                        String resultStr=response.body().string();
                        JSONObject resultjson= new JSONObject(resultStr);
                        LogUtils.logi(TAG,"爆料信息 resultjson", resultjson.toString());
                        msgStr=resultjson.getString("msg");
                        Message msg=new Message();
                        msg.obj =msgStr;
                        msg.what=FEED_SUCCESS_MSG;
                        mHandler.sendMessage(msg);

                    }catch (Exception e){
                        LogUtils.logi(TAG,"爆料信息失败 e",e.getMessage());
                        Message msg=new Message();
                        msg.obj =msgStr;
                        msg.what=FEED_FAIL_MSG;
                        mHandler.sendMessage(msg);
                        progressDialog.dismiss();
                    }
                }else{
                    // A non-2xx status closes the response and reports the generic failure text.
                    LogUtils.logi(TAG,"爆料信息失败");
                    response.close();
                    Message msg=new Message();
                    msg.obj ="操作失败！";
                    msg.what=FEED_FAIL_MSG;
                    mHandler.sendMessage(msg);
                    progressDialog.dismiss();
                }

            }
        });

    }

}
