/*
 * Builds a publish form from a per-category field description, collects photos and an optional
 * area, then sends the post as a chain of network steps. onCreate reads the category from the
 * extras, then loads the field description either from a cached JSON file or from the node-section
 * endpoint; both paths end in GET_NODE_MSG, where mHandler builds the form views and shows the
 * publish button. Publishing validates every field, then uploads the selected images one at a
 * time, each success message starting the next upload. Only after the last upload does it send the
 * post with the collected image URLs. Network callbacks report back through mHandler, so view
 * updates happen on the main thread.
 */
package au.com.valtevio.today.activity.life;

import android.Manifest;
import android.app.AlertDialog;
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
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import au.com.valtevio.today.CityEnum;
import au.com.valtevio.today.LoginUser;
import au.com.valtevio.today.MainActivity;
import au.com.valtevio.today.R;
import au.com.valtevio.today.activity.SwipeBackActivity;
import au.com.valtevio.today.utils.APIUtils;
import au.com.valtevio.today.utils.BaseUtils;
import au.com.valtevio.today.utils.BitmapUtils;
import au.com.valtevio.today.utils.DataUtil;
import au.com.valtevio.today.utils.FileUtil;
import au.com.valtevio.today.utils.ImageUtil;
import au.com.valtevio.today.utils.LogUtils;
import au.com.valtevio.today.utils.OkHttpUtils;
import au.com.valtevio.today.utils.TidUtils;
import au.com.valtevio.today.utils.UserUtils;

import com.beldara.form.adapter.HFormAdapter;
import com.beldara.form.el.HCheckBoxElement;
import com.beldara.form.el.HDatePickerElement;
import com.beldara.form.el.HElement;
import com.beldara.form.el.HElementType;
import com.beldara.form.el.HNumericElement;
import com.beldara.form.el.HPickerElement;
import com.beldara.form.el.HRootElement;
import com.beldara.form.el.HSection;
import com.beldara.form.el.HTextAreaEntryElement;
import com.beldara.form.el.HTextEntryElement;
import com.beldara.form.el.validator.HEmailValidatorListener;
import com.beldara.form.el.validator.ValidationStatus;
import com.bumptech.glide.Glide;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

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

/**
 * 发布新帖(生活各版块和黄页)：按 node_fields 的字段生成表单，选图片，所在区域用 LifePublishSortViewActivity 选，
 * 图片逐张上传后提交；房屋出租发布成功进 RentCompletedActivity，其余进 PublishCompletedActivity。
 * 修改已有的帖子用 LifeModifyActivity。
 */
public class LifePublishActivity extends SwipeBackActivity {
    private static final String TAG = "LifePublishActivity";

    /**
     * Message codes for mHandler. Each OkHttp callback sends one of them instead of touching views
     * from the network thread.
     */
    private static final int UPDATE_IMAGE_MSG = 913;
    private static final int PUBLISH_SUCCESS_MSG = 914;
    private static final int GET_NODE_MSG = 916;
    private static final int PUBLISH_FAIL_MSG = 917;
    private static final int GET_NODE_FAIL = 387;

    /**
     * Request codes for startActivityForResult; onActivityResult uses them to tell the image
     * picker, the image browser and the area picker apart.
     */
    private static final int REQUEST_PICTURE = 291;
    private static final int REQUEST_BROWSE = 1110;
    private static final int REQUEST_AREA = 1547;

    /**
     * Defaults used when the intent has no tid or tname. tid selects the field description, is
     * sent as classify, and decides which completion page opens.
     */
    private int tid = TidUtils.RENT;
    private String tname = "房屋出租"; // 帖子分类
    private String fromTag = ""; // 从哪个页面打开
    /**
     * True if the extra says so or BaseUtils classifies tid as a yellow-page category. It switches
     * the field key to YELLOW_SID, the submit endpoint, the completion page and the recorded
     * event.
     */
    private boolean fromYellowPage = false;

    private TextView publishBtn;
    private ProgressBar progressBar;
    private ProgressDialog progressDialog;
    private GridView noScrollgridview;
    private PhotoGridAdapter adapter;
    /**
     * Local images in upload order. A browser result replaces the whole list; a picker result is
     * merged into it.
     */
    private List<ImageBean> selectedImages = new ArrayList<>();
    /**
     * Filled by mHandler in upload order, then joined with commas into the "photo" part. It is
     * cleared at the start of every publish attempt.
     */
    private List<String> photoList = new ArrayList<>(); // 已上传图片的地址

    /**
     * Top-level keys are sections; each section maps field names to objects with type, label,
     * require and optionally keyboard and vid. An empty object means the description has not been
     * loaded yet.
     */
    private JSONObject postNodeFields = new JSONObject();
    private HFormAdapter formAdapter;
    private LinearLayout formContainerView;
    /**
     * Holds one validation view per form adapter position, in the same order, filled by buildForm.
     * publishPost indexes this list by adapter position, so the two must stay aligned.
     */
    private List<View> formViews = new ArrayList<>();
    /**
     * Keyed by the field name without its field_ prefix. getMultipartBody uses the stored vid to
     * map the checked labels back to tids.
     */
    private Map<String, String> fieldVids = new HashMap<>(); // 多选字段的 vid

    // 所在区域(global_placa)
    private boolean hasArea = false;
    /**
     * hasArea and areaRequired are set by genSubItemView when a global_placa field appears.
     * areaKey stays empty until the area picker returns a key, and publishPost stops when the area
     * is required and still empty.
     */
    private boolean areaRequired = false;
    private String areaKey = "";
    private TextView m_tv_area;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_life_publish);

        // The extras are read before initNodeFields because both the cache key and the request sid
        // depend on tid and fromYellowPage.
        tid = getIntent().getIntExtra("tid", tid);
        if (getIntent().getStringExtra("tname") != null) {
            tname = getIntent().getStringExtra("tname");
        }
        if (getIntent().getStringExtra("from_tag") != null) {
            fromTag = getIntent().getStringExtra("from_tag");
        }
        fromYellowPage = getIntent().getBooleanExtra("from_yellow_page", false) || BaseUtils.isFromYellowPage(tid);
        LogUtils.log3i(TAG, "tid", "" + tid, "tname", tname, "from_tag", fromTag);

        BaseUtils.initToobarBar(this, R.id.app_toolbar);
        ((TextView) findViewById(R.id.head_title)).setText(tname);
        initComponent();
        initNodeFields();
    }

    private void initComponent() {
        findViewById(R.id.backBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        progressBar = (ProgressBar) findViewById(R.id.lifePublishPro);
        formContainerView = (LinearLayout) findViewById(R.id.formContainer);

        publishBtn = (TextView) findViewById(R.id.publish_btn);
        publishBtn.setText("发布");
        // The button stays hidden until GET_NODE_MSG has built the form; publishPost also returns
        // early while formAdapter is null.
        publishBtn.setVisibility(View.INVISIBLE);
        publishBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                publishPost();
            }
        });

        m_tv_area = (TextView) findViewById(R.id.tv_publish_area);
        findViewById(R.id.ll_publish_area).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(LifePublishActivity.this, LifePublishSortViewActivity.class);
                intent.putExtra(LifePublishSortViewActivity.KEY, areaKey);
                startActivityForResult(intent, REQUEST_AREA);
                overridePendingTransition(R.anim.push_left_in, R.anim.push_no);
            }
        });

        noScrollgridview = (GridView) findViewById(R.id.noScrollgridview);
        noScrollgridview.setSelector(new ColorDrawable(Color.TRANSPARENT));
        adapter = new PhotoGridAdapter(this);
        noScrollgridview.setAdapter(adapter);
        noScrollgridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                int permission1 = ActivityCompat.checkSelfPermission(LifePublishActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                int permission2 = ActivityCompat.checkSelfPermission(LifePublishActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE);
                // If either storage permission is missing, both are requested and the tap does
                // nothing else, so the user has to tap again after granting them.
                if (permission1 != PackageManager.PERMISSION_GRANTED || permission2 != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(LifePublishActivity.this, BaseUtils.PERMISSIONS_STORAGE, 63);
                } else if (position == selectedImages.size()) {
                    Intent intent = new Intent(LifePublishActivity.this, PicSelectActivity.class);
                    intent.putExtra("images", (Serializable) selectedImages);
                    intent.putExtra("type", "lifePics");
                    intent.putExtra("theme", MainActivity.APP_THEME_COLOR);
                    startActivityForResult(intent, REQUEST_PICTURE);
                    overridePendingTransition(R.anim.push_left_in, R.anim.push_no);
                } else {
                    // Any other cell opens the browser at that image with deletion enabled; the
                    // edited list comes back under REQUEST_BROWSE.
                    Intent intent = new Intent(LifePublishActivity.this, ImageBrowserActivity.class);
                    intent.putExtra("images", (Serializable) selectedImages);
                    intent.putExtra("position", position);
                    intent.putExtra("isdel", true);
                    startActivityForResult(intent, REQUEST_BROWSE);
                    overridePendingTransition(R.anim.push_left_in, R.anim.push_no);
                }
            }
        });
    }

    // 发布字段：先读 MainActivity 缓存的 node_fields.json，没有再请求 node_section
    private void initNodeFields() {
        try {
            // Any exception here (no cache file, bad JSON, or no entry for this category's key)
            // leaves postNodeFields as the empty initial object.
            JSONObject nodeJson = new JSONObject(FileUtil.readCacheFile(getExternalCacheDir().getPath() +
                    FileUtil.NODE_FIELDS_FILE));
            postNodeFields = nodeJson.getJSONObject(fromYellowPage ? APIUtils.YELLOW_SID : ("" + tid));
            LogUtils.logi(TAG, "发布字段 postNodeFields", postNodeFields.toString());
        } catch (Exception e) {
            LogUtils.logi(TAG, "读取 node_fields.json 文件失败 e", e.getMessage());
        }

        // An empty description falls back to the network request. A filled one goes through the
        // same GET_NODE_MSG path as a network success, so the form is always built in the handler.
        if (postNodeFields == null || postNodeFields.length() <= 0) {
            okHttpGetNodeSection();
        } else {
            mHandler.sendEmptyMessage(GET_NODE_MSG);
        }
    }

    private void okHttpGetNodeSection() {
        // The sid uses the same key as the cache lookup: YELLOW_SID for yellow pages, otherwise
        // the tid as text.
        RequestBody requestBody = new FormBody.Builder()
                .add("sid", fromYellowPage ? APIUtils.YELLOW_SID : ("" + tid))
                .add("num", "").build();
        Request request = new Request.Builder().url(APIUtils.HTTP_NODE_SECTION).post(requestBody).build();
        LogUtils.logi(TAG, "okHttp GetNodeSection url", APIUtils.HTTP_NODE_SECTION);

        Call call = OkHttpUtils.getInstance().newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtils.logi(TAG, "okHttp 网络问题 获取发布字段失败！", "");
                mHandler.sendEmptyMessage(GET_NODE_FAIL);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.isSuccessful()) {
                    try {
                        // The field is written on the OkHttp thread before GET_NODE_MSG is sent;
                        // the handler reads it later on the main thread.
                        postNodeFields = new JSONObject(response.body().string()).getJSONObject("data");
                        LogUtils.logi(TAG, "获取 node_section 成功", postNodeFields.toString());
                        mHandler.sendEmptyMessage(GET_NODE_MSG);
                        return;
                    } catch (Exception e) {
                        LogUtils.logi(TAG, "获取发布字段失败 e", e.getMessage());
                    }
                }
                // Reached on a non-2xx response or a parse error. The handler then hides the
                // spinner and shows a toast, and the publish button stays hidden.
                response.body().close();
                mHandler.sendEmptyMessage(GET_NODE_FAIL);
            }
        });
    }

    private HRootElement createFormRootElement() {
        ArrayList<HSection> sections = new ArrayList<HSection>();
        try {
            // Each top-level key becomes one untitled HSection, in the order the JSON object
            // yields its keys.
            Iterator<String> sectionsIterator = postNodeFields.keys();
            while (sectionsIterator.hasNext()) {
                String key = sectionsIterator.next();
                HSection section = new HSection("");
                JSONObject sectionJson = postNodeFields.getJSONObject(key);
                // Only section4 is read through DataUtil's sorting iterator; every other section
                // keeps the JSON key order.
                Iterator<String> sectionIterator = key.equals("section4") ?
                        DataUtil.sortSectionItemIterator(sectionJson) : sectionJson.keys();
                while (sectionIterator.hasNext()) {
                    String keySub = sectionIterator.next();
                    HElement hElement = genSubItemView(keySub, sectionJson.getJSONObject(keySub));
                    // A null element comes from the area field, an unknown type or a field that
                    // failed to parse, and it is left out of the form.
                    if (hElement != null) {
                        section.addEl(hElement);
                    }
                }
                sections.add(section);
            }
        } catch (Exception e) {
            LogUtils.logi(TAG, "createFormRootElement e", e.getMessage());
        }
        return new HRootElement(tname, sections);
    }

    private void buildForm() {
        // Starting at -1 puts a header before the first row. After that, a header is added
        // whenever the header id changes between positions, so ids 0,0,1 give headers before
        // positions 0 and 2.
        long lastHeaderId = -1;
        for (int position = 0; position < formAdapter.getCount(); position++) {
            long headerId = formAdapter.getHeaderId(position);
            if (headerId != lastHeaderId) {
                formContainerView.addView(formAdapter.getHeaderView(position, null, formContainerView));
                lastHeaderId = headerId;
            }
            View convertView = formAdapter.getView(position, null, formContainerView);
            formContainerView.addView(convertView);
            // Exactly one entry is added per adapter position, which keeps formViews aligned with
            // formAdapter for publishPost.
            formViews.add(formAdapter.getViewForValidation(convertView, position));
        }
    }

    // 新帖的表单元素都没有初始值
    private HElement genSubItemView(String fieldName, JSONObject json) {
        HElement ret = null;
        try {
            String type = json.getString("type");
            String label = json.getString("label");
            // A require value above 0 makes the field mandatory; 0 or a negative value leaves it
            // optional.
            boolean isRequired = json.getInt("require") > 0;
            // replace removes every occurrence, so "field_jiage" becomes "jiage". The stripped
            // name is also the part name sent in getMultipartBody.
            fieldName = fieldName.replace("field_", "");

            // The area is chosen on its own page rather than in the form. This field only reveals
            // and labels that row, records whether it is required, and adds no form element.
            if ("global_placa".equals(fieldName)) { // 所在区域用区域选择页
                hasArea = true;
                areaRequired = isRequired;
                ((TextView) findViewById(R.id.tv_publish_area_label)).setText(label);
                findViewById(R.id.ll_publish_area).setVisibility(View.VISIBLE);
                return null;
            }

            // The hint is the label_select resource text followed by the label, used as the
            // placeholder for picker and checkbox fields.
            String selectHint = DataUtil.getString(getResources(), R.string.label_select) + label;
            if ("text".equals(type) || "string".equals(type)) {
                String keyboard = json.optString("keyboard");
                // A number or phone keyboard, or the fields jiage, minday and indate, get a
                // numeric element; other text fields get a plain text entry.
                if ("number".equals(keyboard) || "phone".equals(keyboard) || "jiage".equals(fieldName) ||
                        "minday".equals(fieldName) || "indate".equals(fieldName)) {
                    ret = new HNumericElement(fieldName, label, "", isRequired);
                } else {
                    ret = new HTextEntryElement(fieldName, label, "", isRequired);
                    if ("email".equals(fieldName)) {
                        ret.addValidator(new HEmailValidatorListener());
                    }
                }
            } else if ("calendar".equals(type)) {
                ret = new HDatePickerElement(fieldName, label, "1990年01月01日", isRequired);
            } else if ("long-text".equals(type)) {
                ret = new HTextAreaEntryElement(fieldName, label, "", isRequired);
            } else if ("taxonomy-radio".equals(type) || "taxonomy-dropdown".equals(type)) {
                // Radio and dropdown fields both become a single-choice picker whose options come
                // from the field's vid.
                ret = new HPickerElement(fieldName, label, selectHint, isRequired, getVidOptions(json.getString("vid")));
            } else if ("taxonomy-checkbox".equals(type)) {
                String vid = json.getString("vid");
                // The vid is stored so a checked label can later be turned back into its tid when
                // the form is submitted.
                fieldVids.put(fieldName, vid);
                HCheckBoxElement checkBoxElement = new HCheckBoxElement(fieldName, label, selectHint, isRequired, getVidOptions(vid));
                checkBoxElement.setOkLabel(DataUtil.getString(getResources(), R.string.btn_ok));
                checkBoxElement.setCancelLabel(DataUtil.getString(getResources(), R.string.btn_cancel));
                ret = checkBoxElement;
            }
            // A type not matched above leaves ret null, and createFormRootElement drops the field.
            if (ret != null) {
                ret.setColor(MainActivity.APP_THEME_COLOR);
            }
        } catch (Exception e) {
            LogUtils.logi(TAG, "genSubItemView e", e.getMessage());
            // Missing type, label or require, or a vid that getVidOptions can't resolve, also
            // produces null.
            return null;
        }
        return ret;
    }

    // vid 对应的选项名称(按 tid 排序)
    private String[] getVidOptions(String vid) throws Exception {
        // MainActivity.lifeVidJson maps a vid to an object of tid-to-name pairs. A vid that is not
        // there makes getJSONObject throw, which removes the field in genSubItemView.
        JSONObject vidVsTidJson = MainActivity.lifeVidJson.getJSONObject(vid);
        Iterator<String> iterator = DataUtil.sortedIterator(vidVsTidJson.keys());
        // The array is sized from the key count and filled once per key, so every slot holds a
        // name, taken in the order of DataUtil's sorted key iterator.
        String[] options = new String[vidVsTidJson.length()];
        int index = 0;
        while (iterator.hasNext()) {
            options[index++] = vidVsTidJson.getString(iterator.next());
        }
        return options;
    }

    private void publishPost() {
        // formAdapter is null until GET_NODE_MSG has built the form.
        if (formAdapter == null) {
            return;
        }
        // 验证表单
        boolean hasErrors = false;
        for (int position = 0; position < formAdapter.getCount(); position++) {
            HElement el = (HElement) formAdapter.getItem(position);
            View validationView = formViews.get(position);
            // This copies the input from the view into the element. getMultipartBody later reads
            // only the element's value, so this must run before the post is sent.
            el.saveValueFromUI(validationView);
            ValidationStatus valStatus = el.doValidationForUI(validationView);
            if (valStatus != null) {
                // Using |= keeps the loop going, so every field is validated and can show its own
                // error, not just the first failing one.
                hasErrors |= valStatus.isInvalid();
            }
        }
        if (hasErrors) {
            new AlertDialog.Builder(this)
                    .setTitle(DataUtil.getString(getResources(), R.string.msg_error))
                    .setMessage(DataUtil.getString(getResources(), R.string.alert_form_error))
                    .setPositiveButton(DataUtil.getString(getResources(), R.string.btn_ok), null)
                    .show();
            return;
        }
        // The area is checked only after the form fields pass, and only when the field exists and
        // is required.
        if (hasArea && areaRequired && BaseUtils.isEmptyStr(areaKey)) {
            Toast.makeText(this, "请选择" + ((TextView) findViewById(R.id.tv_publish_area_label)).getText(), Toast.LENGTH_SHORT).show();
            return;
        }

        // The dialog is created once and reused. It can't be cancelled, so the user waits for the
        // upload chain to end in PUBLISH_SUCCESS_MSG or PUBLISH_FAIL_MSG.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setCancelable(false);
            progressDialog.setCanceledOnTouchOutside(false);
        }
        progressDialog.show();

        // 图片逐张上传，全部完成后再提交帖子
        photoList.clear();
        // photoList is cleared just above, so a retry after a failure starts with no URLs left
        // from the earlier attempt. With no images, the post is sent straight away.
        if (selectedImages.size() > 0) {
            okHttpUpImage(0);
        } else {
            okHttpAddPostInfo();
        }
    }

    private void okHttpUpImage(final int index) {
        // The progress text counts from 1: index 0 of 3 images shows (1/3).
        progressDialog.setMessage("图片上传中(" + (index + 1) + "/" + selectedImages.size() + ")...");
        String base64 = getBase64String(index);
        // An empty string means the image couldn't be read or encoded. The chain stops with a
        // failure message, and the handler closes the dialog.
        if (BaseUtils.isEmptyStr(base64)) {
            mHandler.sendMessage(mHandler.obtainMessage(PUBLISH_FAIL_MSG, "图片上传失败"));
            return;
        }
        RequestBody requestBody = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("token", LoginUser.TOKEN)
                .addFormDataPart("base64", base64)
                .build();
        Request request = new Request.Builder().url(APIUtils.HTTP_IMG_UP).post(requestBody).build();

        Call call = OkHttpUtils.getInstance().newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtils.logi(TAG, "网络问题 帖子图片上传失败！", "");
                mHandler.sendMessage(mHandler.obtainMessage(PUBLISH_FAIL_MSG, "图片上传失败"));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.isSuccessful()) {
                    try {
                        String photo = new JSONObject(response.body().string()).getString("data");
                        LogUtils.log2i(TAG, "帖子图片上传成功 index", "" + index, "photo", photo);
                        // arg1 carries this index and obj carries the returned URL. The handler
                        // appends the URL and decides whether to upload index + 1 or submit the
                        // post.
                        mHandler.sendMessage(mHandler.obtainMessage(UPDATE_IMAGE_MSG, index, 0, photo));
                        return;
                    } catch (Exception e) {
                        LogUtils.logi(TAG, "帖子图片上传失败 e", e.getMessage());
                    }
                }
                response.body().close();
                mHandler.sendMessage(mHandler.obtainMessage(PUBLISH_FAIL_MSG, "图片上传失败"));
            }
        });
    }

    // 获取图片的base64
    private String getBase64String(int index) {
        String base64String = "";
        try {
            Bitmap bitmap = BitmapUtils.revisionImageSize(selectedImages.get(index).getPath());
            // 2 * 1024 * 1024 is 2,097,152 bytes; only a bitmap larger than that is compressed
            // before encoding.
            if (BitmapUtils.byteSizeOf(bitmap) > (2 * 1024 * 1024)) {
                bitmap = BitmapUtils.compressBitmap(bitmap);
            }
            base64String = ImageUtil.encodeTobase64(bitmap);
        } catch (Exception e) {
            LogUtils.logi(TAG, "getBase64String e", e.getMessage());
        }
        // Returns "" when any step throws, which okHttpUpImage treats as an upload failure.
        return base64String;
    }

    // 字段名去掉 field_ 前缀；单选传 tid，多选传逗号分隔的 tid
    private MultipartBody getMultipartBody() {
        // Fixed parts come first. _id is empty for a new post, and photo is the comma-joined list
        // of uploaded URLs.
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("_id", "")
                .addFormDataPart("token", LoginUser.TOKEN)
                .addFormDataPart("version", APIUtils.APP_VERSION)
                .addFormDataPart("classify", "" + tid)
                .addFormDataPart("domain_id", "" + CityEnum.CURRENT_CITY_TID)
                .addFormDataPart("photo", joinString(photoList))
                .addFormDataPart("ip", BaseUtils.getIp(this))
                .addFormDataPart("iplocation", "")
                .addFormDataPart("sbID", BaseUtils.getImei(this));
        // global_placa is sent only when the description has that field, and it may be empty when
        // the area is optional and none was chosen.
        if (hasArea) {
            builder.addFormDataPart("global_placa", areaKey);
        }

        for (int position = 0; position < formAdapter.getCount(); position++) {
            try {
                HElement hElement = (HElement) formAdapter.getItem(position);
                String filedName = hElement.getKey();
                String value = hElement.getValue() == null ? "" : hElement.getValue();
                String partValue;
                switch (hElement.getElType()) {
                    case HElementType.PICKER_EL:
                        // A picker stores the display name, so TidUtils maps it back to its tid;
                        // an empty choice is sent as "".
                        partValue = BaseUtils.isEmptyStr(value) ? "" : TidUtils.getTidByValue(value);
                        break;
                    case HElementType.CHECKBOX_EL:
                        // A checkbox value is turned into an array of tids using this field's vid,
                        // then joined with commas.
                        partValue = BaseUtils.isEmptyStr(value) ? "" :
                                joinString(TidUtils.getTidByArray(value, fieldVids.get(filedName)));
                        break;
                    default:
                        partValue = value;
                        break;
                }
                LogUtils.log2i(TAG, "发布字段", filedName, "value", partValue);
                builder.addFormDataPart(filedName, partValue == null ? "" : partValue);
            } catch (Exception e) {
                LogUtils.logi(TAG, "getMultipartBody e", e.getMessage());
            }
        }
        return builder.build();
    }

    private String joinString(List<String> strList) {
        return joinString(strList.toArray(new String[strList.size()]));
    }

    /**
     * A comma is placed before every element except the first, so ["a","b","c"] gives "a,b,c" and
     * an empty array gives "".
     */
    private String joinString(String[] strArray) {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < strArray.length; i++) {
            if (i > 0) {
                builder.append(",");
            }
            builder.append(strArray[i]);
        }
        return builder.toString();
    }

    private void okHttpAddPostInfo() {
        progressDialog.setMessage("帖子发布中...");
        // Yellow-page posts and life posts go to different endpoints but share the same body.
        String url = fromYellowPage ? APIUtils.HTTP_ADD_YELLOWPAGE : APIUtils.HTTP_ADD_LIFE_POSTS;
        Request request = new Request.Builder().url(url).post(getMultipartBody()).build();
        LogUtils.logi(TAG, "okHttpAddPostInfo url", url);

        Call call = OkHttpUtils.getInstance().newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtils.logi(TAG, "网络问题 帖子发布失败！", "");
                mHandler.sendMessage(mHandler.obtainMessage(PUBLISH_FAIL_MSG, "网络不给力，请稍后再试"));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The default text is replaced by the server's msg when the response carries one,
                // so a rejected post shows the server's reason.
                String msgStr = "发布失败";
                if (response.isSuccessful()) {
                    try {
                        String resultStr = response.body().string();
                        JSONObject resultJson = new JSONObject(resultStr);
                        LogUtils.logi(TAG, "帖子发布 resultJson", resultJson.toString());
                        msgStr = resultJson.optString("msg", msgStr);
                        // Success requires a status of "200" in the body, not just an HTTP 2xx.
                        // The whole body string is handed to publishCompleted.
                        if (resultJson.getString("status").equals("200")) {
                            mHandler.sendMessage(mHandler.obtainMessage(PUBLISH_SUCCESS_MSG, resultStr));
                            return;
                        }
                    } catch (Exception e) {
                        LogUtils.logi(TAG, "帖子发布失败 e", e.getMessage());
                    }
                }
                response.body().close();
                mHandler.sendMessage(mHandler.obtainMessage(PUBLISH_FAIL_MSG, msgStr));
            }
        });
    }

    private void publishCompleted(String resultStr) {
        try {
            JSONObject resultJson = new JSONObject(resultStr);
            JSONObject dataJson = resultJson.getJSONObject("data");
            String title = dataJson.optString("title");
            Toast.makeText(this, resultJson.optString("msg"), Toast.LENGTH_SHORT).show();

            // The analytics event has its own try, so a failure there doesn't stop the broadcast
            // or the move to the completion page.
            try {
                JSONObject eventObject = new JSONObject();
                eventObject.put("当前城市", TidUtils.getCityNameByTid(CityEnum.CURRENT_CITY_TID));
                eventObject.put("板块", fromYellowPage ? "黄页" : "生活");
                eventObject.put("分类", tname);
                eventObject.put("标题", title);
                eventObject.put("来源", fromTag);
                UserUtils.recordEvent(this, "发布帖子", eventObject);
            } catch (Exception e) {
                LogUtils.logi(TAG, "recordEvent e", e.getMessage());
            }

            // Announces a successful post to any receiver registered for this action.
            sendBroadcast(new Intent().setAction("au.com.valtevio.today.publish.success.ACTION"));
            // 房屋出租的完成页带推荐房源(data.rent_recom)
            Intent intent = new Intent(this, (tid == TidUtils.RENT && !fromYellowPage) ?
                    RentCompletedActivity.class : PublishCompletedActivity.class);
            // Only _id uses getString, so a response without it throws and ends in the outer catch
            // with no page opened. The other keys fall back to defaults.
            intent.putExtra("_id", dataJson.getString("_id"));
            intent.putExtra("share_path", dataJson.optString("path"));
            intent.putExtra("share_description", dataJson.optString("description"));
            // The first uploaded URL becomes the share image; with no photos it is "".
            intent.putExtra("share_img", photoList.size() > 0 ? photoList.get(0) : "");
            intent.putExtra("title", title);
            intent.putExtra("tid", tid);
            intent.putExtra("tname", tname);
            intent.putExtra("fromPublish", true);
            intent.putExtra("from_yellow_page", fromYellowPage);
            intent.putExtra("no_au", dataJson.optString("no_au", "0"));
            intent.putExtra("msg", resultStr);
            BaseUtils.startActivity(this, intent, true);
        } catch (Exception e) {
            LogUtils.logi(TAG, "publishCompleted e", e.getMessage());
        }
    }

    /**
     * The handler is created while the activity is being constructed on the main thread, so every
     * message sent by the OkHttp callbacks is handled there.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == GET_NODE_MSG) {
                // The adapter is built from postNodeFields, then buildForm adds one view per
                // position; the publish button appears only after both have run.
                formAdapter = new HFormAdapter(LifePublishActivity.this, createFormRootElement());
                buildForm();
                progressBar.setVisibility(View.INVISIBLE);
                publishBtn.setVisibility(View.VISIBLE);
            } else if (msg.what == GET_NODE_FAIL) {
                progressBar.setVisibility(View.INVISIBLE);
                Toast.makeText(LifePublishActivity.this, "获取不到信息！", Toast.LENGTH_SHORT).show();
            } else if (msg.what == UPDATE_IMAGE_MSG) {
                // URLs are appended in upload order. With 3 images, arg1 0 leads to index 1, arg1
                // 1 leads to index 2, and arg1 2 gives next 3, which is not below 3, so the post
                // is submitted.
                photoList.add((String) msg.obj);
                int next = msg.arg1 + 1;
                if (next < selectedImages.size()) {
                    okHttpUpImage(next);
                } else {
                    okHttpAddPostInfo();
                }
            } else if (msg.what == PUBLISH_SUCCESS_MSG) {
                // The dialog is dismissed before publishCompleted opens the next page.
                progressDialog.dismiss();
                publishCompleted((String) msg.obj);
            } else if (msg.what == PUBLISH_FAIL_MSG) {
                progressDialog.dismiss();
                Toast.makeText(LifePublishActivity.this, (String) msg.obj, Toast.LENGTH_SHORT).show();
            }
        }
    };

    @SuppressWarnings("unchecked")
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results and results without data are ignored for every request code.
        if (resultCode != RESULT_OK || data == null) {
            return;
        }
        if (requestCode == REQUEST_PICTURE) {
            List<ImageBean> images = (List<ImageBean>) data.getSerializableExtra("images");
            // A picked image is added only if no selected image has the same path and the list is
            // still below the limit; extra images beyond the limit are dropped.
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
            adapter.notifyDataSetChanged();
        } else if (requestCode == REQUEST_BROWSE) {
            List<ImageBean> images = (List<ImageBean>) data.getSerializableExtra("M_LIST");
            // The browser returns the full list after any deletions, so it replaces selectedImages
            // instead of being merged.
            selectedImages = images == null ? new ArrayList<ImageBean>() : images;
            adapter.notifyDataSetChanged();
        } else if (requestCode == REQUEST_AREA) {
            // 区域页按返回也是 RESULT_OK，但没有 KEY/VALUE
            String key = data.getStringExtra(LifePublishSortViewActivity.KEY);
            String value = data.getStringExtra(LifePublishSortViewActivity.VALUE);
            if (!BaseUtils.isEmptyStr(key)) {
                areaKey = key;
                m_tv_area.setText(value);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops messages still queued for this handler when the activity is destroyed.
        mHandler.removeCallbacksAndMessages(null);
    }

    /**
     * The photo grid reads selectedImages directly and is refreshed with notifyDataSetChanged
     * after every result that changes the list.
     */
    private class PhotoGridAdapter extends BaseAdapter {
        private Context context;

        public PhotoGridAdapter(Context context) {
            this.context = context;
        }

        /**
         * If the limit is 9, then 3 selected images give 4 cells with the add cell last, and 9
         * selected images give 9 cells and no add cell.
         */
        @Override
        public int getCount() {
            // 未选满时最后一格是“添加图片”
            return selectedImages.size() >= Config.getLifePicsLimit() ?
                    Config.getLifePicsLimit() : (selectedImages.size() + 1);
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_published_grida, null);
            }
            ImageView image = (ImageView) convertView.findViewById(R.id.item_grida_image);
            // This index is the add cell only when it exists; at the limit the positions never
            // reach selectedImages.size().
            if (position == selectedImages.size()) {
                image.setImageResource(R.drawable.icon_addpic_unfocused);
            } else {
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
