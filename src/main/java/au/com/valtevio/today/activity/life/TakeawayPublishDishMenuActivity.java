/*
 * A takeaway store's dish form. mListData holds grouped PublishDishBean field definitions, and it
 * is the one shared state. It comes from the "publish_dish_List" extra when editing, or is parsed
 * from BaseUtils.getLifePublishDishJson. initPublishLayout inflates one row per bean, and text
 * watchers and the image upload write values back into those beans. checkText, okHttpSaveDish and
 * getDishInfo all read from the beans, not the views. Both network calls run on OkHttp threads and
 * report only through mHandler. mHandler dismisses the progress dialog, updates the UI, and then
 * either returns the result (edit) or resets the form (add).
 */
package au.com.valtevio.today.activity.life;

import android.Manifest;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import au.com.valtevio.today.CityEnum;
import au.com.valtevio.today.LoginUser;
import au.com.valtevio.today.MainActivity;
import au.com.valtevio.today.R;
import au.com.valtevio.today.activity.SwipeBackActivity;
import au.com.valtevio.today.beans.life.PublishDishBean;
import au.com.valtevio.today.beans.life.TakeawayIndexBean;
import au.com.valtevio.today.utils.APIUtils;
import au.com.valtevio.today.utils.BaseUtils;
import au.com.valtevio.today.utils.BitmapUtils;
import au.com.valtevio.today.utils.DataUtil;
import au.com.valtevio.today.utils.ImageUtil;
import au.com.valtevio.today.utils.LogUtils;
import au.com.valtevio.today.utils.OkHttpUtils;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.Response;

import org.obrovo.app.imagelib.entity.ImageBean;
import org.obrovo.app.imagelib.widget.PicSelectActivity;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 外卖店铺的菜品：添加(只有 storeId)、编辑或删除(带 publish_dish_List 和 dishId)
 * 表单字段来自 BaseUtils.getLifePublishDishJson（node_fields 的 cookbook），做法同 TakeawayPublishStoreActivity
 * 编辑/删除返回 dish_info(TakeawayIndexBean，删除时 status 为 "-1") 和 new_publish_dish_List
 */
public class TakeawayPublishDishMenuActivity extends SwipeBackActivity implements View.OnClickListener {
    private static final String TAG = "TakeawayPublishDishMenuActivity";

    /**
     * Message codes for mHandler; within this class only their distinctness matters.
     */
    private static final int UPDATE_IMAGE_MSG = 913;
    private static final int UPDATE_IMAGE_FAIL = 914;
    private static final int SAVE_DISH_SUCCESS = 512;
    private static final int SAVE_DISH_FAILED = 768;

    /**
     * Sent as "sid" on every save; it stays empty if no "storeId" extra was given.
     */
    private String mStoreId = "";
    /**
     * Stays empty when adding and is still sent as "_id"; when editing it is the id returned in
     * the result.
     */
    private String mDishId = "";
    /**
     * Set only in onCreate. It picks the title, button text, delete visibility and save endpoint,
     * and whether success returns or resets the form.
     */
    private boolean isEdit = false;
    private String mStatus = "1"; // "-1" 删除

    /**
     * 每组一个列表，按 order 排序；布局、校验和提交都用这些 bean
     */
    private ArrayList<ArrayList<PublishDishBean>> mListData = new ArrayList<>();
    private LinearLayout m_ll_publish_content;
    private ProgressDialog progressDialog;

    /**
     * Holds at most one image, the picker's first result. getBase64String encodes its first entry
     * and the handler displays it after a successful upload.
     */
    private List<ImageBean> selectedImages = new ArrayList<>();
    private PublishDishBean mImageBean; // 正在选图的字段
    /**
     * The row's picture view, redrawn with the local file once the upload succeeds.
     */
    private ImageView mImageView;

    @SuppressWarnings("unchecked")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_takeaway_publish_dish_menu);

        // Checked for null so the empty-string default is kept when the extra is absent.
        if (getIntent().getStringExtra("storeId") != null) {
            mStoreId = getIntent().getStringExtra("storeId");
        }
        ArrayList<ArrayList<PublishDishBean>> list =
                (ArrayList<ArrayList<PublishDishBean>>) getIntent().getSerializableExtra("publish_dish_List");
        String dishId = getIntent().getStringExtra("dishId");
        // Edit mode needs both the list and a non-empty dishId; otherwise the form is built fresh
        // and any passed list is ignored.
        if (list != null && !BaseUtils.isEmptyStr(dishId)) {
            isEdit = true;
            mDishId = dishId;
            // The passed list is used as-is, so edits land in it and it is returned as
            // new_publish_dish_List.
            mListData = list;
        } else {
            initPublishDishData();
        }
        LogUtils.log2i(TAG, "storeId", mStoreId, "dishId", mDishId);

        BaseUtils.initToobarBar(this, R.id.app_toolbar);
        ((TextView) findViewById(R.id.head_title)).setText(isEdit ? "编辑菜品" : "添加菜品");
        findViewById(R.id.backBtn).setOnClickListener(this);
        TextView publishBtn = (TextView) findViewById(R.id.publish_btn);
        publishBtn.setText(isEdit ? "保存" : "添加");
        publishBtn.setOnClickListener(this);
        TextView deleteBtn = (TextView) findViewById(R.id.tv_delete_dish);
        deleteBtn.setVisibility(isEdit ? View.VISIBLE : View.GONE);
        deleteBtn.setOnClickListener(this);

        m_ll_publish_content = (LinearLayout) findViewById(R.id.ll_publish_content);
        initPublishLayout();
    }

    // 菜品表单：一个对象里按组放字段定义，两层都按 DataUtil.sortedIterator 的顺序
    private void initPublishDishData() {
        try {
            // The JSON is an object of groups, each an object of field definitions. getString and
            // getInt throw on a missing key, which stops parsing in the catch. Groups completed
            // before the bad entry stay in mListData, and the group being parsed is dropped.
            JSONObject object = new JSONObject(BaseUtils.getLifePublishDishJson(this));
            Iterator iterator = DataUtil.sortedIterator(object.keys());
            mListData.clear();
            while (iterator.hasNext()) {
                JSONObject group = object.getJSONObject((String) iterator.next());
                Iterator groupIterator = DataUtil.sortedIterator(group.keys());
                ArrayList<PublishDishBean> list = new ArrayList<>();
                while (groupIterator.hasNext()) {
                    JSONObject cc = group.getJSONObject((String) groupIterator.next());
                    PublishDishBean bean = new PublishDishBean();
                    bean.setField(cc.getString("field"));
                    bean.setLabel(cc.getString("label"));
                    bean.setType(cc.getString("type"));
                    bean.setRequire(cc.getInt("require"));
                    bean.setVid(cc.getString("vid"));
                    bean.setKeyboard(cc.getString("keyboard"));
                    bean.setOrder(cc.getInt("order"));
                    list.add(bean);
                }
                // Sorts by order ascending, e.g. orders 3, 1, 2 become 1, 2, 3. Collections.sort
                // is stable, so equal orders keep their iterator order.
                Collections.sort(list, new Comparator<PublishDishBean>() {
                    @Override
                    public int compare(PublishDishBean compare, PublishDishBean bycompare) {
                        return compare.getOrder() < bycompare.getOrder() ? -1 : (compare.getOrder() > bycompare.getOrder() ? 1 : 0);
                    }
                });
                mListData.add(list);
            }
        } catch (Exception e) {
            LogUtils.logi(TAG, "initPublishDishData e", e.getMessage());
        }
    }

    private void initPublishLayout() {
        // Clears old rows first, because this runs again after a successful add and would
        // otherwise duplicate every field.
        m_ll_publish_content.removeAllViews();
        for (int i = 0; i < mListData.size(); i++) {
            ArrayList<PublishDishBean> beanList = mListData.get(i);
            for (int j = 0; j < beanList.size(); j++) {
                // Only the last bean of each group shows the group divider, e.g. a group of three
                // shows it only on the third row.
                initLayoutItem(beanList.get(j), j == (beanList.size() - 1));
            }
        }
    }

    private void initLayoutItem(final PublishDishBean bean, boolean isShowGroupDivider) {
        View view;
        // Only type "image" gets a tappable picture; every other type gets an input row.
        if (bean.getType().equals("image")) {
            view = getLayoutInflater().inflate(R.layout.activity_takeaway_publish_imageview_item, null);
            final ImageView iv_logo = (ImageView) view.findViewById(R.id.iv_logo);
            if (!BaseUtils.isEmptyStr(bean.getValue())) {
                // A stored value is loaded by Glide, with the default store icon as placeholder
                // and on error.
                Glide.with(this).load(bean.getValue())
                        .placeholder(R.drawable.icon_takeaway_store_default)
                        .error(R.drawable.icon_takeaway_store_default)
                        .into(iv_logo);
            }
            iv_logo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Records which bean and view this pick is for, because the chosen image
                    // arrives later through onActivityResult and the upload handler.
                    mImageBean = bean;
                    mImageView = iv_logo;
                    selectImage();
                }
            });
        } else {
            // textView 为多行输入，其余按输入框处理(number 为数字键盘)
            view = getLayoutInflater().inflate(bean.getType().equals("textView") ?
                    R.layout.activity_takeaway_publish_editview_item2 : R.layout.activity_takeaway_publish_editview_item, null);
            EditText et_value = (EditText) view.findViewById(R.id.et_value);
            // "number" allows decimals such as 12.5, and "text" gets plain text input. "textView"
            // and any other type keep the input type from the layout.
            if (bean.getType().equals("number")) {
                et_value.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
            } else if (bean.getType().equals("text")) {
                et_value.setInputType(InputType.TYPE_CLASS_TEXT);
            }
            if (!BaseUtils.isEmptyStr(bean.getValue())) {
                et_value.setText(bean.getValue());
            }
            et_value.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable editable) {
                    // Every edit is written straight into the bean, which is why validation and
                    // saving never read the EditText.
                    bean.setValue(editable.toString());
                }
            });
        }

        ((TextView) view.findViewById(R.id.tv_label)).setText(bean.getLabel());
        // INVISIBLE keeps the marker's space so labels line up; the divider uses GONE so it takes
        // no space when hidden.
        view.findViewById(R.id.iv_require).setVisibility(bean.getRequire() == 1 ? View.VISIBLE : View.INVISIBLE);
        view.findViewById(R.id.view_group_divider).setVisibility(isShowGroupDivider ? View.VISIBLE : View.GONE);
        m_ll_publish_content.addView(view);
    }

    private void selectImage() {
        int permissionWrite = ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int permissionRead = ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE);
        // The picker opens only when both storage permissions are granted. Otherwise permissions
        // are requested with code 63, and this method does not open the picker afterwards.
        if (permissionWrite == PackageManager.PERMISSION_GRANTED && permissionRead == PackageManager.PERMISSION_GRANTED) {
            // Cleared so the picker opens with nothing preselected.
            selectedImages.clear();
            Intent intent = new Intent(this, PicSelectActivity.class);
            intent.putExtra("images", (Serializable) selectedImages);
            intent.putExtra("type", "userAvatar");
            intent.putExtra("theme", MainActivity.APP_THEME_COLOR);
            // Request code 327 is the one onActivityResult checks for.
            startActivityForResult(intent, 327);
            overridePendingTransition(R.anim.push_left_in, R.anim.push_no);
        } else {
            ActivityCompat.requestPermissions(this, BaseUtils.PERMISSIONS_STORAGE, 63);
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 327 && resultCode == RESULT_OK && data != null) {
            // Only the first returned image is kept. A cancelled pick, a null list or an empty
            // list leaves the field unchanged.
            List<ImageBean> images = (List<ImageBean>) data.getSerializableExtra("images");
            if (images != null && images.size() > 0) {
                selectedImages.clear();
                selectedImages.add(images.get(0));
                // The upload starts right away; the bean only gets a value when the server answers
                // with one.
                okHttpUpImage();
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.backBtn:
                finish();
                break;
            case R.id.publish_btn:
                if (checkText()) {
                    // Reset because a failed delete leaves mStatus at "-1", and a later save must
                    // not delete.
                    mStatus = "1";
                    okHttpSaveDish();
                }
                break;
            case R.id.tv_delete_dish:
                // Delete asks for confirmation and skips checkText. It sends the current form
                // values with status "-1" to the edit endpoint.
                new AlertDialog.Builder(this)
                        .setMessage("确定删除该菜品？")
                        .setPositiveButton("删除", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                mStatus = "-1";
                                okHttpSaveDish();
                            }
                        })
                        .setNegativeButton("取消", null)
                        .show();
                break;
            default:
                break;
        }
    }

    // 必填项不能为空，第一个空的提示后返回
    private boolean checkText() {
        for (ArrayList<PublishDishBean> beanList : mListData) {
            for (PublishDishBean bean : beanList) {
                // Fields are checked in display order, so the toast names the topmost required
                // field that is still empty.
                if (bean.getRequire() == 1 && BaseUtils.isEmptyStr(bean.getValue())) {
                    Toast.makeText(this, bean.getLabel() + "必填！", Toast.LENGTH_SHORT).show();
                    return false;
                }
            }
        }
        return true;
    }

    private void showProgress(String message) {
        // One dialog is created lazily and reused. It cannot be cancelled, so the user waits for
        // the handler to dismiss it.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setCancelable(false);
            progressDialog.setCanceledOnTouchOutside(false);
        }
        progressDialog.setMessage(message);
        // If the dialog is already showing, only its message changes.
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    private void okHttpUpImage() {
        showProgress("图片上传中...");
        MultipartBody requestBody = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("token", LoginUser.TOKEN)
                .addFormDataPart("base64", getBase64String())
                .build();
        Request request = new Request.Builder().url(APIUtils.HTTP_IMG_UP).post(requestBody).build();
        Call call = OkHttpUtils.getInstance().newCall(request);
        // OkHttp runs these callbacks on its own thread, so results are handed to mHandler rather
        // than touching views.
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtils.logi(TAG, "网络问题 菜品图片上传失败！", "");
                mHandler.sendEmptyMessage(UPDATE_IMAGE_FAIL);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.isSuccessful()) {
                    try {
                        // The response's "data" string becomes the image field's value.
                        String photo = new JSONObject(response.body().string()).getString("data");
                        mHandler.sendMessage(mHandler.obtainMessage(UPDATE_IMAGE_MSG, photo));
                        // Returns so the failure message below is not also sent.
                        return;
                    } catch (Exception e) {
                        LogUtils.logi(TAG, "菜品图片上传失败 e", e.getMessage());
                    }
                }
                response.close();
                mHandler.sendEmptyMessage(UPDATE_IMAGE_FAIL);
            }
        });
    }

    private String getBase64String() {
        String base64String = "";
        try {
            // Uses the single selected image. It is resized first and compressed only if still
            // over 2 * 1024 * 1024 = 2,097,152 bytes.
            Bitmap bitmap = BitmapUtils.revisionImageSize(selectedImages.get(0).getPath());
            if (BitmapUtils.byteSizeOf(bitmap) > 2 * 1024 * 1024) {
                bitmap = BitmapUtils.compressBitmap(bitmap);
            }
            // Any exception while loading or encoding is logged and the method returns the empty
            // string.
            base64String = ImageUtil.encodeTobase64(bitmap);
        } catch (Exception e) {
            LogUtils.logi(TAG, "getBase64String e", e.getMessage());
        }
        return base64String;
    }

    /**
     * 添加走 posts_cookbook，编辑/删除走 upCookbook；每个字段一个 part
     */
    private void okHttpSaveDish() {
        showProgress("上传数据中...请稍后");
        MultipartBody.Builder builder = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("token", LoginUser.TOKEN)
                .addFormDataPart("sid", mStoreId)
                .addFormDataPart("_id", mDishId)
                .addFormDataPart("status", mStatus)
                .addFormDataPart("domain_id", "" + CityEnum.CURRENT_CITY_TID)
                .addFormDataPart("ip", BaseUtils.getIp(this))
                .addFormDataPart("sbID", BaseUtils.getImei(this))
                .addFormDataPart("version", APIUtils.APP_VERSION);
        for (ArrayList<PublishDishBean> beanList : mListData) {
            for (PublishDishBean bean : beanList) {
                // Adds one part per bean, named by its field, so the server receives every form
                // value; a null value is sent as "".
                builder.addFormDataPart(bean.getField(), bean.getValue() == null ? "" : bean.getValue());
            }
        }
        // The edit URL serves both save and delete; the add URL is used only when not editing.
        final String url = isEdit ? APIUtils.HTTP_TAKEAWAY_UPCOOKBOOK : APIUtils.HTTP_TAKEAWAY_POSTS_COOKBOOK;
        Request request = new Request.Builder().url(url).post(builder.build()).build();
        LogUtils.log2i(TAG, "okHttpSaveDish url", url, "status", mStatus);

        Call call = OkHttpUtils.getInstance().newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtils.logi(TAG, "网络问题 菜品提交失败！", "");
                mHandler.sendMessage(mHandler.obtainMessage(SAVE_DISH_FAILED, "网络不给力，请稍后再试"));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String msgStr = "操作失败！";
                if (response.isSuccessful()) {
                    try {
                        JSONObject resultJson = new JSONObject(response.body().string());
                        LogUtils.logi(TAG, "菜品提交 resultJson", resultJson.toString());
                        // The server's msg, if present, replaces the default failure text and is
                        // shown on both success and failure.
                        msgStr = resultJson.optString("msg", msgStr);
                        // Status is compared as a string. If it is missing, getString throws and
                        // the flow falls through to the failure message.
                        if (resultJson.getString("status").equals("200")) {
                            // 新菜品的ID在 data 里
                            String dishId = isEdit ? mDishId : resultJson.optString("data", "");
                            Message message = mHandler.obtainMessage(SAVE_DISH_SUCCESS, dishId);
                            // The text goes in the message's data Bundle because obj already
                            // carries the dish id.
                            message.getData().putString("msg", msgStr);
                            mHandler.sendMessage(message);
                            return;
                        }
                    } catch (Exception e) {
                        LogUtils.logi(TAG, "菜品提交失败 e", e.getMessage());
                    }
                }
                response.close();
                mHandler.sendMessage(mHandler.obtainMessage(SAVE_DISH_FAILED, msgStr));
            }
        });
    }

    // 用表单的值组成 TakeawayIndexBean，交给店铺编辑页更新菜品列表
    private TakeawayIndexBean getDishInfo(String dishId) {
        try {
            JSONObject dishJson = new JSONObject();
            for (ArrayList<PublishDishBean> beanList : mListData) {
                for (PublishDishBean bean : beanList) {
                    String value = bean.getValue() == null ? "" : bean.getValue();
                    // Image fields become a JSON array with one element, or an empty array when
                    // there is no value. For example, "a.jpg" becomes ["a.jpg"] and "" becomes [].
                    if (bean.getType().equals("image")) {
                        JSONArray photoArray = new JSONArray();
                        if (!BaseUtils.isEmptyStr(value)) {
                            photoArray.put(value);
                        }
                        dishJson.put(bean.getField(), photoArray);
                    } else {
                        dishJson.put(bean.getField(), value);
                    }
                }
            }
            // Written after the form fields, so these two always win over any field with the same
            // name.
            dishJson.put("_id", dishId);
            dishJson.put("status", mStatus);
            // Gson maps the keys onto TakeawayIndexBean. On any exception this returns null, and
            // the "dish_info" extra is then null.
            return new Gson().fromJson(dishJson.toString(), TakeawayIndexBean.class);
        } catch (Exception e) {
            LogUtils.logi(TAG, "getDishInfo e", e.getMessage());
            return null;
        }
    }

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case UPDATE_IMAGE_MSG:
                    // Every message reaches this handler only after showProgress created the
                    // dialog for that request.
                    progressDialog.dismiss();
                    if (mImageBean != null) {
                        // Only the stored value changes here; the server URL is what gets
                        // submitted later.
                        mImageBean.setValue((String) msg.obj);
                    }
                    // Shows the local file just uploaded rather than downloading the returned
                    // value.
                    if (mImageView != null && selectedImages.size() > 0) {
                        Glide.with(TakeawayPublishDishMenuActivity.this).load(new File(selectedImages.get(0).getPath()))
                                .placeholder(R.drawable.icon_takeaway_store_default)
                                .error(R.drawable.icon_takeaway_store_default)
                                .into(mImageView);
                    }
                    break;
                case UPDATE_IMAGE_FAIL:
                    progressDialog.dismiss();
                    Toast.makeText(TakeawayPublishDishMenuActivity.this, "图片上传失败", Toast.LENGTH_SHORT).show();
                    break;
                case SAVE_DISH_SUCCESS:
                    progressDialog.dismiss();
                    Toast.makeText(TakeawayPublishDishMenuActivity.this, msg.getData().getString("msg"), Toast.LENGTH_SHORT).show();
                    if (isEdit) {
                        // 店铺编辑页(请求码 1638)按 _id 更新或删除这道菜
                        Intent intent = new Intent();
                        intent.putExtra("dish_info", getDishInfo((String) msg.obj));
                        // The list carries the values as edited here, including a new image value.
                        intent.putExtra("new_publish_dish_List", mListData);
                        setResult(RESULT_OK, intent);
                        finish();
                    } else {
                        // 添加成功后清空表单，继续添加下一道菜
                        for (ArrayList<PublishDishBean> beanList : mListData) {
                            for (PublishDishBean bean : beanList) {
                                bean.setValue("");
                            }
                        }
                        initPublishLayout();
                    }
                    break;
                case SAVE_DISH_FAILED:
                    progressDialog.dismiss();
                    // The text is either the network-failure message or the server or default
                    // failure text from onResponse.
                    Toast.makeText(TakeawayPublishDishMenuActivity.this, (String) msg.obj, Toast.LENGTH_SHORT).show();
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops queued upload or save messages so they are not handled after the activity is
        // destroyed.
        mHandler.removeCallbacksAndMessages(null);
    }
}
