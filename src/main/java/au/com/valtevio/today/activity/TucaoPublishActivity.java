/*
 * Lets the user write a text post, attach images and publish it to the board chosen by classify.
 * The grid shows the selected images plus an add cell; a tap opens the picker or the image
 * browser, and onActivityResult merges or replaces selectedImages. On publish, images are uploaded
 * one at a time: each OkHttp callback posts to mHandler, which appends the returned address to
 * photoList and starts the next upload. After the last one, okHttpPublish sends the text with the
 * comma-joined addresses, and any failure stops the chain with a toast.
 */
package au.com.valtevio.today.activity;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import au.com.valtevio.today.CityEnum;
import au.com.valtevio.today.LoginUser;
import au.com.valtevio.today.MainActivity;
import au.com.valtevio.today.R;
import au.com.valtevio.today.utils.APIUtils;
import au.com.valtevio.today.utils.BaseUtils;
import au.com.valtevio.today.utils.BitmapUtils;
import au.com.valtevio.today.utils.ImageUtil;
import au.com.valtevio.today.utils.LogUtils;
import au.com.valtevio.today.utils.OkHttpUtils;

import com.bumptech.glide.Glide;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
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
 * 发布吐槽 / 美食分享：一段文字加几张图片，classify 决定发到哪个版块
 * （"1500858237" 吐槽，"2018" 美食分享，或当前吐槽栏目的 tid）
 */
public class TucaoPublishActivity extends SwipeBackActivity {
    private static final String TAG = "TucaoPublishActivity";
    /**
     * The default board, used when the intent carries no classify extra.
     */
    private static final String TUCAO_CLASSIFY = "1500858237";
    /**
     * Apart from choosing the board, this value switches the title and the hint to the
     * food-sharing wording.
     */
    private static final String FOOD_CLASSIFY = "2018";

    /**
     * Message codes for mHandler; UPDATE_IMAGE_MSG carries the uploaded address in obj and the
     * image index in arg1.
     */
    private static final int UPDATE_IMAGE_MSG = 913;
    private static final int PUBLISH_SUCCESS_MSG = 914;
    private static final int PUBLISH_FAIL_MSG = 917;

    /**
     * Any non-empty classify extra replaces this, so callers can pass another tid.
     */
    private String classify = TUCAO_CLASSIFY;
    private EditText m_et_content;
    private GridView noScrollgridview;
    private PhotoGridAdapter adapter;
    private ProgressDialog progressDialog;

    /**
     * The images to upload, in the same order for display and upload; additions from the picker
     * stop at Config.getLifePicsLimit().
     */
    private List<ImageBean> selectedImages = new ArrayList<>();
    /**
     * Filled in upload order by mHandler and cleared at the start of every publish.
     */
    private List<String> photoList = new ArrayList<>(); // 已上传图片的地址

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tucao_publish);
        // 调用方没有做转场动画时(isanim 缺省为 true)自己做
        if (getIntent().getBooleanExtra("isanim", true)) {
            overridePendingTransition(R.anim.push_left_in, R.anim.push_no);
        }

        String tid = getIntent().getStringExtra("classify");
        // A null or empty extra keeps the default board.
        if (!BaseUtils.isEmptyStr(tid)) {
            classify = tid;
        }
        LogUtils.logi(TAG, "classify", classify);

        BaseUtils.initToobarBar(this, R.id.app_toolbar);
        ((TextView) findViewById(R.id.head_title)).setText(FOOD_CLASSIFY.equals(classify) ? "美食分享" : "吐槽");
        initComponent();
    }

    private void initComponent() {
        findViewById(R.id.backBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        m_et_content = (EditText) findViewById(R.id.et_tucao_content);
        m_et_content.setHint(FOOD_CLASSIFY.equals(classify) ? "分享你身边的美食..." : "说说新鲜事...");

        TextView publishBtn = (TextView) findViewById(R.id.publish_btn);
        publishBtn.setText("发布");
        publishBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                publish();
            }
        });

        noScrollgridview = (GridView) findViewById(R.id.noScrollgridview);
        noScrollgridview.setSelector(new ColorDrawable(Color.TRANSPARENT));
        adapter = new PhotoGridAdapter(this);
        noScrollgridview.setAdapter(adapter);
        noScrollgridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Both storage permissions are checked on every tap; if either is missing, the
                // permissions are requested and the tap does nothing else, so the user taps again
                // after granting them.
                int permission1 = ActivityCompat.checkSelfPermission(TucaoPublishActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                int permission2 = ActivityCompat.checkSelfPermission(TucaoPublishActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE);
                if (permission1 != PackageManager.PERMISSION_GRANTED || permission2 != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(TucaoPublishActivity.this, BaseUtils.PERMISSIONS_STORAGE, 63);
                } else if (position == selectedImages.size()) {
                    pictureSelect();
                } else {
                    // 浏览/删除已选图片
                    Intent intent = new Intent(TucaoPublishActivity.this, ImageBrowserActivity.class);
                    // The list goes as a Serializable extra; isdel lets the browser remove images,
                    // and its result comes back under request code 1110.
                    intent.putExtra("images", (Serializable) selectedImages);
                    intent.putExtra("position", position);
                    intent.putExtra("isdel", true);
                    startActivityForResult(intent, 1110);
                    overridePendingTransition(R.anim.push_left_in, R.anim.push_no);
                }
            }
        });
    }

    private void pictureSelect() {
        Intent intent = new Intent(this, PicSelectActivity.class);
        // The current selection is passed to the picker, and its result comes back under request
        // code 291.
        intent.putExtra("images", (Serializable) selectedImages);
        intent.putExtra("type", "lifePics");
        intent.putExtra("theme", MainActivity.APP_THEME_COLOR);
        startActivityForResult(intent, 291);
        overridePendingTransition(R.anim.push_left_in, R.anim.push_no);
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The picker result is merged: each returned image whose path is not yet selected is added
        // while the list is under the limit. With a limit of 9, 7 selected and 4 new paths
        // returned, only the first 2 new ones are added.
        if (requestCode == 291 && resultCode == RESULT_OK && data != null) {
            List<ImageBean> images = (List<ImageBean>) data.getSerializableExtra("images");
            for (ImageBean bean : images == null ? new ArrayList<ImageBean>() : images) {
                boolean isSelected = false;
                for (ImageBean imageBean : selectedImages) {
                    if (imageBean.getPath().equals(bean.getPath())) {
                        isSelected = true;
                        break;
                    }
                }
                if (!isSelected && selectedImages.size() < Config.getLifePicsLimit()) {
                    selectedImages.add(bean);
                }
            }
        } else if (requestCode == 1110 && resultCode == RESULT_OK && data != null) {
            List<ImageBean> images = (List<ImageBean>) data.getSerializableExtra("M_LIST");
            selectedImages = images == null ? new ArrayList<ImageBean>() : images;
        }
        // Runs for every result, cancelled ones included, so the grid always matches
        // selectedImages.
        adapter.notifyDataSetChanged();
    }

    private void publish() {
        String content = m_et_content.getText().toString().trim();
        // Empty or whitespace-only text is rejected before anything is uploaded.
        if (BaseUtils.isEmptyStr(content)) {
            Toast.makeText(this, "说点什么吧", Toast.LENGTH_SHORT).show();
            return;
        }
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setCancelable(false);
            progressDialog.setCanceledOnTouchOutside(false);
        }
        // The dialog stays up through all uploads and the final post, and only the success or
        // failure message closes it.
        progressDialog.show();

        // 图片逐张上传，全部完成后再提交内容
        photoList.clear();
        // With images, the upload chain starts at index 0 and ends in okHttpPublish; with none,
        // the post is sent at once.
        if (selectedImages.size() > 0) {
            okHttpUpImage(0);
        } else {
            okHttpPublish();
        }
    }

    private void okHttpUpImage(final int index) {
        // Shows progress such as "(2/3)" while the second of three images uploads.
        progressDialog.setMessage("图片上传中(" + (index + 1) + "/" + selectedImages.size() + ")...");
        // The base64 text is built on the calling thread before the request is sent; if encoding
        // failed it is "".
        RequestBody requestBody = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("token", LoginUser.TOKEN)
                .addFormDataPart("base64", getBase64String(index))
                .build();
        Request request = new Request.Builder().url(APIUtils.HTTP_IMG_UP).post(requestBody).build();

        Call call = OkHttpUtils.getInstance().newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtils.logi(TAG, "网络问题 图片上传失败！", "");
                mHandler.sendMessage(mHandler.obtainMessage(PUBLISH_FAIL_MSG, "图片上传失败"));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.isSuccessful()) {
                    try {
                        // The server's data field holds the uploaded image's address; a missing
                        // field throws and falls through to the failure path.
                        String photo = new JSONObject(response.body().string()).getString("data");
                        LogUtils.log2i(TAG, "图片上传成功 index", "" + index, "photo", photo);
                        // arg1 carries the index so mHandler knows which image comes next.
                        mHandler.sendMessage(mHandler.obtainMessage(UPDATE_IMAGE_MSG, index, 0, photo));
                        return;
                    } catch (Exception e) {
                        LogUtils.logi(TAG, "图片上传失败 e", e.getMessage());
                    }
                }
                // Reached on an HTTP error or an unreadable reply, and the chain stops here.
                response.close();
                mHandler.sendMessage(mHandler.obtainMessage(PUBLISH_FAIL_MSG, "图片上传失败"));
            }
        });
    }

    // 获取图片的base64
    private String getBase64String(int index) {
        String base64String = "";
        try {
            Bitmap bitmap = BitmapUtils.revisionImageSize(selectedImages.get(index).getPath());
            // 2 * 1024 * 1024 is 2,097,152 bytes; a bitmap over that size by byteSizeOf goes
            // through compressBitmap before encoding.
            if (BitmapUtils.byteSizeOf(bitmap) > (2 * 1024 * 1024)) {
                bitmap = BitmapUtils.compressBitmap(bitmap);
            }
            base64String = ImageUtil.encodeTobase64(bitmap);
        } catch (Exception e) {
            // Any exception while loading or encoding leaves "" to be sent.
            LogUtils.logi(TAG, "getBase64String e", e.getMessage());
        }
        return base64String;
    }

    private void okHttpPublish() {
        progressDialog.setMessage("发布中...");
        // When no location is known, BaseUtils.LOC is null and lat and lng are sent empty.
        String lat = BaseUtils.LOC == null ? "" : "" + BaseUtils.LOC.getLatitude();
        String lng = BaseUtils.LOC == null ? "" : "" + BaseUtils.LOC.getLongitude();
        // _id and iplocation are always sent empty; photo is the comma-joined list of uploaded
        // addresses and is empty when no images were attached.
        RequestBody requestBody = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("_id", "")
                .addFormDataPart("token", LoginUser.TOKEN)
                .addFormDataPart("version", APIUtils.APP_VERSION)
                .addFormDataPart("classify", classify)
                .addFormDataPart("domain_id", "" + CityEnum.CURRENT_CITY_TID)
                .addFormDataPart("photo", listToString(photoList))
                .addFormDataPart("ip", BaseUtils.getIp(this))
                .addFormDataPart("iplocation", "")
                .addFormDataPart("sbID", BaseUtils.getImei(this))
                .addFormDataPart("title", m_et_content.getText().toString().trim())
                .addFormDataPart("device", BaseUtils.getDeviceName())
                .addFormDataPart("lat", lat)
                .addFormDataPart("lng", lng)
                .build();
        Request request = new Request.Builder().url(APIUtils.HTTP_ADD_LIFE_POSTS).post(requestBody).build();
        LogUtils.log2i(TAG, "okHttpPublish url", APIUtils.HTTP_ADD_LIFE_POSTS, "photo", listToString(photoList));

        Call call = OkHttpUtils.getInstance().newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtils.logi(TAG, "网络问题 发布失败！", "");
                mHandler.sendMessage(mHandler.obtainMessage(PUBLISH_FAIL_MSG, "网络不给力，请稍后再试"));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String msgStr = "发布失败";
                if (response.isSuccessful()) {
                    try {
                        JSONObject resultJson = new JSONObject(response.body().string());
                        LogUtils.logi(TAG, "发布 resultJson", resultJson.toString());
                        msgStr = resultJson.optString("msg", msgStr);
                        // Success needs a status of "200"; a numeric 200 reads the same through
                        // getString, and a missing status throws into the catch.
                        if (resultJson.getString("status").equals("200")) {
                            mHandler.sendMessage(mHandler.obtainMessage(PUBLISH_SUCCESS_MSG, msgStr));
                            return;
                        }
                    } catch (Exception e) {
                        LogUtils.logi(TAG, "发布失败 e", e.getMessage());
                    }
                }
                // Releases the connection for HTTP errors and for replies that parsed but did not
                // succeed.
                response.close();
                mHandler.sendMessage(mHandler.obtainMessage(PUBLISH_FAIL_MSG, msgStr));
            }
        });
    }

    /**
     * Joins with commas and no spaces: ["a","b","c"] gives "a,b,c", a single item stays as it is,
     * and an empty list gives "".
     */
    private String listToString(List<String> strList) {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < strList.size(); i++) {
            if (i > 0) {
                builder.append(",");
            }
            builder.append(strList.get(i));
        }
        return builder.toString();
    }

    /**
     * Bound to the main looper because the field is initialized during construction on the main
     * thread; every step of the upload chain and every final UI update runs here, one at a time.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == UPDATE_IMAGE_MSG) {
                // Uploads run strictly one after another, so addresses are appended in the same
                // order as selectedImages.
                photoList.add((String) msg.obj);
                int next = msg.arg1 + 1;
                // While the next index is still in range, that image is uploaded; after the last
                // image the post itself is sent.
                if (next < selectedImages.size()) {
                    okHttpUpImage(next);
                } else {
                    okHttpPublish();
                }
            } else if (msg.what == PUBLISH_SUCCESS_MSG) {
                progressDialog.dismiss();
                Toast.makeText(TucaoPublishActivity.this, (String) msg.obj, Toast.LENGTH_SHORT).show();
                // The page closes only on success. On failure it stays open, and tapping publish
                // again clears photoList and uploads every image again.
                finish();
            } else if (msg.what == PUBLISH_FAIL_MSG) {
                progressDialog.dismiss();
                Toast.makeText(TucaoPublishActivity.this, (String) msg.obj, Toast.LENGTH_SHORT).show();
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops queued messages so the upload chain does not go on for a destroyed activity.
        mHandler.removeCallbacksAndMessages(null);
    }

    private class PhotoGridAdapter extends BaseAdapter {
        private Context context;

        public PhotoGridAdapter(Context context) {
            this.context = context;
        }

        /**
         * With a limit of 9, three selected images give 4 cells, the last being the add cell,
         * while nine selected give 9 cells and no add cell.
         */
        @Override
        public int getCount() {
            // 未选满时最后一格是“添加图片”
            return selectedImages.size() >= Config.getLifePicsLimit() ?
                    Config.getLifePicsLimit() : (selectedImages.size() + 1);
        }

        @Override
        public Object getItem(int position) {
            // The item is just its position; getView reads the images straight from
            // selectedImages.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are inflated once and then reused; the image is set on every call, so a reused
            // cell never keeps an old picture.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_published_grida, null);
            }
            ImageView image = (ImageView) convertView.findViewById(R.id.item_grida_image);
            // Only the cell just past the last image shows the add icon.
            if (position == selectedImages.size()) {
                image.setImageResource(R.drawable.icon_addpic_unfocused);
            } else {
                // Glide loads the local file center-cropped and shows the default image while
                // loading and when loading fails.
                Glide.with(context).load(new File(selectedImages.get(position).getPath()))
                        .placeholder(R.drawable.base_load_default_img)
                        .error(R.drawable.base_load_default_img)
                        .centerCrop()
                        .into(image);
            }
            return convertView;
        }
    }
}
