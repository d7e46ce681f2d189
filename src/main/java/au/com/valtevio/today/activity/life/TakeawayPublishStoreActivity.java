/*
 * Builds a takeaway store form either from a grouped JSON field template or from a list passed in
 * by the caller, shows one row per field, and posts the filled-in values as a multipart form.
 * Field definitions live in mListData as groups of PublishStoreBean, and each row's click listener
 * or text watcher writes straight into its bean, so checkText and getRequereBody read the current
 * input from those same objects. A logo goes through the picker, is uploaded as base64, and the
 * path the server returns is stored in the image bean. OkHttp callbacks run off the main thread
 * and hand their results to mHandler, which updates the views, records an event, and then either
 * opens the dish menu screen or returns the edited list to the caller.
 */
package au.com.valtevio.today.activity.life;

import android.Manifest;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import au.com.valtevio.today.CityEnum;
import au.com.valtevio.today.LoginUser;
import au.com.valtevio.today.MainActivity;
import au.com.valtevio.today.R;
import au.com.valtevio.today.activity.resume.ResumeViewActivity;
import au.com.valtevio.today.beans.life.FieldImageBean;
import au.com.valtevio.today.beans.life.PublishStoreBean;
import au.com.valtevio.today.beans.life.VidJsonBean;
import au.com.valtevio.today.glide.GlideCircleTransform;
import au.com.valtevio.today.utils.BaseUtils;
import au.com.valtevio.today.utils.BitmapUtils;
import au.com.valtevio.today.utils.DataUtil;
import au.com.valtevio.today.utils.ImageUtil;
import au.com.valtevio.today.utils.LogUtils;
import au.com.valtevio.today.utils.OkHttpUtils;
import au.com.valtevio.today.utils.TidUtils;
import au.com.valtevio.today.utils.UserUtils;
import au.com.valtevio.today.views.CustomTimePickerDialog;
import au.com.valtevio.today.views.ViewRightTwo;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

import java.io.IOException;
import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.Response;

import org.obrovo.app.imagelib.entity.ImageBean;
import org.obrovo.app.imagelib.tools.Config;
import org.obrovo.app.imagelib.widget.ImageBrowserActivity;
import org.obrovo.app.imagelib.widget.PicSelectActivity;
import org.json.JSONObject;

public class TakeawayPublishStoreActivity extends TakeawayBaseActivity implements View.OnClickListener {
    private String TAG = "TakeawayPublishStoreActivity";
    /**
     * Not read anywhere in this class; the handler switches only on the three static message codes
     * below.
     */
    private final int GET_JSON_DATA_SUCCESS = 256;
    /**
     * Created lazily and shared by the image upload and the form submission, so only one spinner
     * shows at a time.
     */
    private ProgressDialog progressDialog;
    /**
     * Holds the logo images chosen in the picker; only the first one is ever uploaded, and an
     * empty list means no logo has been picked.
     */
    private List<ImageBean> selectedImages = new ArrayList<ImageBean>();
    private LinearLayout m_ll_publish_content;

    private int mClickTag = 0; //0 工作周期，1 菜品，2 单选
    /**
     * Set by MyOnClickListener before the time picker opens: 0 writes the chosen time to the
     * bean's value (start), and 1 writes it to value2 (end).
     */
    private int mTimeTag = 0;

    /**
     * The beans keep their checked flags between dialog openings, so reopening the dialog shows
     * the earlier choices.
     */
    private ArrayList<VidJsonBean> mDishList = new ArrayList<VidJsonBean>(); //菜品
    private ArrayList<VidJsonBean> mWorkCycleList = new ArrayList<VidJsonBean>(); //工作周期
    /**
     * Starts from the city's area JSON and is replaced by the list that the area screen returns,
     * so the checks made there come back next time.
     */
    private List<VidJsonBean> mAreaList = new ArrayList<VidJsonBean>(); //配送区域
    private ViewRightTwo mRightArea; //配送区域选择视图
    private AlertDialog mAreaDialog; //配送区域alertdialog

    /**
     * Each inner list is one group of fields, sorted by order, and one divider follows the last
     * row of each group. This single model is built from JSON or received from the caller, edited
     * through the views, validated, submitted, and sent back on edit.
     */
    private ArrayList<ArrayList<PublishStoreBean>> mListData = new ArrayList<ArrayList<PublishStoreBean>>();

    /**
     * Server-side path of the uploaded logo; it is copied into every bean whose type is image.
     */
    private String mUpImgPath = "";
    /**
     * This is the id of the store created from this screen, sent again on a later publish.
     */
    private String mStoreId = "";
    /**
     * Local file path of the first selected image, which the handler loads into the logo view once
     * the upload succeeds.
     */
    private String selectPath = "";

    /**
     * 创建店铺成功消息
     * **/
    private static final int CREATE_STORE_SUCCESS = 512;

    /**
     * 创建店铺失败消息
     * **/
    private static final int CREATE_STORE_FAILED = 768;

    /**
     * 更新图片 消息
     * **/
    private static final int UPDATE_IMAGE_MSG = 913;

    /**
     * Parses the template in two levels: each root key becomes one group, and each child object
     * becomes one bean. Any missing key or wrong type throws, which stops parsing; groups already
     * added stay in mListData, while the group being built is lost.
     */
    private void initPublishStoreData() {
        try {
            JSONObject object = new JSONObject(BaseUtils.getLifePublishStoreJson(this));

            Iterator iterator = object.keys();
            // Both levels take their key order from DataUtil.sortedIterator, and that order
            // decides the order of the groups on screen.
            iterator = DataUtil.sortedIterator(iterator);

            // Clearing first means a second call rebuilds the groups instead of adding duplicates.
            mListData.clear();
            while (iterator.hasNext()) {
                String key = (String) iterator.next();

                LogUtils.logi(TAG, "root key value" + key);

                JSONObject secondObject = (JSONObject) object.get(key);

                Iterator secondIterator = secondObject.keys();

                secondIterator = DataUtil.sortedIterator(secondIterator);

                ArrayList<PublishStoreBean> list = new ArrayList<PublishStoreBean>();
                while (secondIterator.hasNext()) {
                    String secondKey1 = (String) secondIterator.next();
                    // This reads the same child object as secondObject.get(secondKey1), but looks
                    // it up from the root again.
                    JSONObject cc = object.getJSONObject(key).getJSONObject(secondKey1);
                    PublishStoreBean bean = new PublishStoreBean();
                    bean.setField(cc.getString("field"));
                    bean.setLabel(cc.getString("label"));
                    bean.setType(cc.getString("type"));
                    bean.setRequire(cc.getInt("require"));
                    bean.setVid(cc.getString("vid"));
                    bean.setKeyboard(cc.getString("keyboard"));
                    bean.setOrder(cc.getInt("order"));
                    list.add(bean);
                }

                // Sorts by order, lowest first. For example, orders 3, 1, 2 become 1, 2, 3, and
                // equal orders return 0, so they keep their template order.
                Collections.sort(list, new Comparator<PublishStoreBean>() {
                    @Override
                    public int compare(PublishStoreBean compare, PublishStoreBean bycompare) {
                        return bycompare.getOrder() > compare.getOrder() ? -1 : (bycompare.getOrder() < compare.getOrder()) ? 1 : 0;
                    }
                });
                mListData.add(list);
            }
        } catch (Exception e) {
            LogUtils.logi(TAG, "errorMsg" + e.getMessage());
        }
    }

    /**
     * Passing true renders an empty form; passing false fills each row from the bean's stored
     * value, which is the edit mode used when the caller passed in a list.
     */
    private void initPublishLayout(boolean ispublish) {
        for (int i = 0; i < mListData.size(); i++) {
            ArrayList<PublishStoreBean> beanList = mListData.get(i);
            for (int j = 0; j < beanList.size(); j++) {
                PublishStoreBean bean = beanList.get(j);
                // Only the last bean in a group asks for the group divider, so the groups appear
                // visually separated.
                if (j == (beanList.size() - 1)) {
                    initLayoutItem(bean, true, ispublish);
                } else {
                    initLayoutItem(bean, false, ispublish);
                }
            }
        }
    }

    /**
     * Both storage permissions must already be granted. If either is missing, the code only
     * requests them with code 63 and does not open a picker on this tap.
     */
    private void selectHead() {
        int permissionWrite = ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int permissionRead = ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE);

        if (permissionWrite == PackageManager.PERMISSION_GRANTED && permissionRead == PackageManager.PERMISSION_GRANTED) {
            // With no image yet, the tap opens the picker. With an image, it opens the browser at
            // position 0 with deletion enabled, and the browser's result comes back under request
            // code 1110.
            if (selectedImages.size() == 0) {
                pictureSelect();
            } else {
                Intent intent = new Intent(this, ImageBrowserActivity.class);
                intent.putExtra("images", (Serializable) selectedImages);
                intent.putExtra("position", 0);
                intent.putExtra("isdel", true);
                startActivityForResult(intent, 1110);
                overridePendingTransition(R.anim.push_left_in, R.anim.push_no);
            }
        } else {
            ActivityCompat.requestPermissions(this, BaseUtils.PERMISSIONS_STORAGE, 63);
        }
    }

    /**
     * Passes the current selection and the avatar type to the picker; its result arrives in
     * onActivityResult under request code 327.
     */
    private void pictureSelect() {
        Intent intent = new Intent(this, PicSelectActivity.class);
        intent.putExtra("images", (Serializable) selectedImages);
        intent.putExtra("type", "userAvatar");
        intent.putExtra("theme", MainActivity.APP_THEME_COLOR);
        startActivityForResult(intent, 327);
        overridePendingTransition(R.anim.push_left_in, R.anim.push_no);
    }

    /**
     * OKHTTP业务逻辑区
     */
    private void okHttpUpImage() {
        // The dialog cannot be cancelled by back or by touching outside it, so it stays up until
        // one of the callback branches dismisses it.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setCancelable(false);
            progressDialog.setCanceledOnTouchOutside(false);
        }
        progressDialog.show();
        progressDialog.setMessage("图片上传中...");

        // Only index 0 is uploaded; bitPath serves just for logging, and getBase64String loads the
        // same image again.
        String bitPath = selectedImages.get(0).getPath();

        LogUtils.log2i(TAG, "okHttpUpPhoto index", "0", "index bitPath", bitPath);
        MultipartBody requestBody = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("token", LoginUser.TOKEN)
                .addFormDataPart("base64", getBase64String(0))
                .build();
        Request request = new Request.Builder().url("https://app.portal.example/upfile/imgup/").post(requestBody).build();
        Call call = OkHttpUtils.getInstance().newCall(request);
        // On success, the server's "data" string is sent to mHandler as UPDATE_IMAGE_MSG, so the
        // view and bean updates run on the thread that created the handler. Every failure path
        // only dismisses the spinner and logs, and leaves the old logo value in place.
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtils.logi(TAG, "网络问题 帖子图片 更新失败！", "");
                progressDialog.dismiss();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.isSuccessful()) {
                    try {
                        String resultStr = response.body().string();
                        // A response without a "data" key throws here and ends in the catch block
                        // below, so it counts as a failed upload.
                        String photo = new JSONObject(resultStr).getString("data");
                        Message message = new Message();
                        message.obj = photo;
                        message.what = UPDATE_IMAGE_MSG;
                        mHandler.sendMessage(message);
                    } catch (Exception e) {
                        LogUtils.logi(TAG, "帖子图片 更新失败 e", e.getMessage());
                        progressDialog.dismiss();
                    }
                } else {
                    response.close();
                    LogUtils.logi(TAG, "帖子图片 更新失败");
                    progressDialog.dismiss();
                }
            }
        });
    }

    /**
     * Returns an empty string if the bean is null or if any step throws, so the upload then sends
     * an empty base64 part.
     */
    private String getBase64String(int index) {
        String base64String = "";
        try {
            final ImageBean imageBean = selectedImages.get(index);
            if (imageBean != null) {
                Bitmap bitmap = BitmapUtils.revisionImageSize(imageBean.getPath());
                // The limit is 2 * 1024 * 1024 = 2,097,152 bytes; only bitmaps over that size go
                // through compressBitmap before encoding.
                if (BitmapUtils.byteSizeOf(bitmap) > 2 * 1024 * 1024) {
                    bitmap = BitmapUtils.compressBitmap(bitmap);
                }
                // Only the bitmap itself is encoded; this bean is filled in but not used
                // afterwards.
                FieldImageBean fieldImageBean = new FieldImageBean();
                fieldImageBean.setWidth(bitmap.getWidth());
                fieldImageBean.setHeight(bitmap.getHeight());

                base64String = ImageUtil.encodeTobase64(bitmap);
            }
        } catch (Exception e) {
            LogUtils.logi(TAG, "getBase64String e", e.getMessage());
        }
        return base64String;
    }


    /**
     * Chooses a row layout by bean type, wires the row so edits write back into the bean, and when
     * not publishing fills it from the bean. Every branch inflates a layout that must contain
     * tv_label, iv_require and view_group_divider, because the shared code at the end looks up all
     * three.
     */
    private void initLayoutItem(PublishStoreBean bean, boolean isShowGroupDivider, boolean ispublish) {
        View view;

        LogUtils.logi(TAG, "initLayoutItem count");
        // The type checks run in order, so a bean whose field is address reaches the address
        // branch only if its type matched none of the earlier ones.
        if (bean.getType().equals("image")) {
            view = getLayoutInflater().inflate(R.layout.activity_takeaway_publish_imageview_item, null);
            ImageView iv_logo = (ImageView) view.findViewById(R.id.iv_logo);
            iv_logo.setOnClickListener(new MyOnClickListener(bean));
            if (!ispublish) {
                // When editing, the existing logo URL becomes the current upload path, so a submit
                // without a new image sends the old one again.
                mUpImgPath = bean.getValue();
                Glide.with(this).load(bean.getValue())
                        .placeholder(R.drawable.icon_takeaway_store_default)
                        .error(R.drawable.icon_takeaway_store_default)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .transform(new GlideCircleTransform(this))
                        .into(iv_logo);
            }
        } else if (bean.getType().equals("text") || bean.getType().equals("number")) {
            view = getLayoutInflater().inflate(R.layout.activity_takeaway_publish_editview_item, null);

            EditText et_value = (EditText) view.findViewById(R.id.et_value);
            // Both text and number use the same layout and differ only in input type; the watcher
            // stores every change in the bean.
            if (bean.getType().equals("text")) {
                et_value.setInputType(InputType.TYPE_CLASS_TEXT);
            } else {
                et_value.setInputType(InputType.TYPE_CLASS_NUMBER);
            }
            et_value.addTextChangedListener(new MyTextWatcher(bean));
            if (!ispublish) {
                et_value.setText(bean.getValue());
            }
        } else if (bean.getType().equals("textView")) {
            view = getLayoutInflater().inflate(R.layout.activity_takeaway_publish_editview_item2, null);

            EditText et_value = (EditText) view.findViewById(R.id.et_value);
            et_value.addTextChangedListener(new MyTextWatcher(bean));
            if (!ispublish) {
                et_value.setText(bean.getValue());
            }


        } else if (bean.getType().equals("timeToTime")) {
            view = getLayoutInflater().inflate(R.layout.activity_takeaway_publish_textview_item2, null);
            TextView tv_start_time = (TextView) view.findViewById(R.id.tv_start_time);
            tv_start_time.setOnClickListener(new MyOnClickListener(bean));
            TextView tv_end_time = (TextView) view.findViewById(R.id.tv_end_time);
            tv_end_time.setOnClickListener(new MyOnClickListener(bean));
            if (!ispublish) {
                tv_start_time.setText(bean.getValue());
                tv_end_time.setText(bean.getValue2());
            }
        } else if (bean.getField().equals("address")) {
            // With Google Play services available, the address is picked on a separate location
            // screen. Otherwise it falls back to a plain text field that writes through a
            // MyTextWatcher.
            int status = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(this);
            if (status == ConnectionResult.SUCCESS) {
                view = getLayoutInflater().inflate(R.layout.activity_takeaway_publish_textview_item, null);
                TextView tv_value = (TextView) view.findViewById(R.id.tv_value);
                tv_value.setOnClickListener(new MyOnClickListener(bean));
                if (!ispublish) {
                    tv_value.setText(bean.getValue());
                }
            } else {
                view = getLayoutInflater().inflate(R.layout.activity_takeaway_publish_editview_item, null);
                EditText et_value = (EditText) view.findViewById(R.id.et_value);
                et_value.setInputType(InputType.TYPE_CLASS_TEXT);
                et_value.addTextChangedListener(new MyTextWatcher(bean));

                if (!ispublish) {
                    et_value.setText(bean.getValue());
                }
            }

        } else {
            view = getLayoutInflater().inflate(R.layout.activity_takeaway_publish_textview_item, null);
            TextView tv_value = (TextView) view.findViewById(R.id.tv_value);
            tv_value.setOnClickListener(new MyOnClickListener(bean));
            if (!ispublish) {
                // A bean with a vid stores comma-separated tids, and each tid is turned into its
                // label and the labels are rejoined. For example, value "a,b" shows label(a) + ","
                // + label(b) after the trailing comma is removed.
                if (!BaseUtils.isEmptyStr(bean.getVid())) {
                    String labelValue = "";
                    String values[] = bean.getValue().split(",");
                    for (int k = 0; k < values.length; k++) {
                        labelValue += TidUtils.getLabelByTid((values[k]).toString()) + ",";
                    }
                    if (labelValue.length() > 0) {
                        labelValue = labelValue.substring(0, labelValue.length() - 1);
                    }
                    tv_value.setText(labelValue);
                } else {
                    if (bean.getField().equals("global_placa")) {
                        //本地端口 用value来存放该端口
                        try {
                            // The stored value is a key into the current city's area map, and the
                            // row shows the name mapped to that key.
                            tv_value.setText(MainActivity.lifeCityJson.getJSONObject("" + CityEnum.CURRENT_CITY_TID).getString(bean.getValue()));
                        } catch (Exception e) {
                            LogUtils.logi(TAG, "jsonException global_placa");
                        }
                    } else if (bean.getField().equals("service")) {
                        try {
                            String areaCityKey = "" + CityEnum.CURRENT_CITY_TID;
                            // Cities 2113 and 2114 read their area map from a key with an "h"
                            // prefix; all other cities use the plain tid, the same rule
                            // initAreaList uses.
                            if (CityEnum.CURRENT_CITY_TID == 2113 || CityEnum.CURRENT_CITY_TID == 2114) {
                                areaCityKey = "h" + CityEnum.CURRENT_CITY_TID;
                            }
                            String labelValue = "";
                            String values[] = bean.getValue().split(",");
                            for (int i = 0; i < values.length; i++) {
                                // A "0" replaces everything built so far with the all-areas label.
                                // So "0,5" shows that label followed by area 5's name, while "5,0"
                                // shows only the all-areas label.
                                if (values[i].equals("0")) {
                                    labelValue = "全部区域,";
                                } else {
                                    labelValue += MainActivity.lifeCityJson.getJSONObject(areaCityKey).getString(values[i]) + ",";
                                }
                            }
                            if (labelValue.length() > 0) {
                                labelValue = labelValue.substring(0, labelValue.length() - 1);
                            }
                            tv_value.setText(labelValue);
                        } catch (Exception e) {
                            LogUtils.logi(TAG, "jsonException service");
                        }
                    } else {
                        tv_value.setText(bean.getValue());
                    }
                }
            }
        }

        TextView tv_label = (TextView) view.findViewById(R.id.tv_label);
        tv_label.setText(bean.getLabel());

        ImageView iv_require = (ImageView) view.findViewById(R.id.iv_require);
        // A require value of 1 shows the required marker; any other value keeps the marker's space
        // but hides it, so the labels stay aligned.
        if (bean.getRequire() == 1) {
            iv_require.setVisibility(View.VISIBLE);
        } else {
            iv_require.setVisibility(View.INVISIBLE);
        }

        View view_group_divider = view.findViewById(R.id.view_group_divider);
        if (isShowGroupDivider) {
            view_group_divider.setVisibility(View.VISIBLE);
        } else {
            view_group_divider.setVisibility(View.GONE);
        }

        // Rows go into the content layout in the same order as mListData, group by group.
        m_ll_publish_content.addView(view);


    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.backBtn:
                // Back also returns RESULT_OK, with an empty intent and no data.
                Intent intent = new Intent();
                setResult(RESULT_OK, intent);
                finish();
                break;
            case R.id.publish_btn:
                // The form is submitted only when every check passes; otherwise checkText has
                // already shown a toast or failed without one.
                if (checkText()) {
                    okHttpTakeawayBcOwner();
                }
                break;
        }
    }

    /**
     * Returns false at the first failing bean, so only one message is shown per tap. textOk is
     * never set to false, so reaching the end always means success.
     */
    private boolean checkText() {
        boolean textOk = true;

        for (int i = 0; i < mListData.size(); i++) {
            ArrayList<PublishStoreBean> beanList = mListData.get(i);
            for (int j = 0; j < beanList.size(); j++) {
                PublishStoreBean bean = beanList.get(j);

                // A required bean is checked only for a non-empty value; value2 and the start/end
                // order are not checked for required beans.
                if (bean.getRequire() == 1) {
                    if (BaseUtils.isEmptyStr(bean.getValue())) {
                        Toast.makeText(this, bean.getLabel() + "必填！", Toast.LENGTH_SHORT).show();
                        return false;
                    }
                } else {
                    // For non-required beans that have both times set, "HH:mm" strings are
                    // compared. For example, 18:00 to 09:00 is rejected with a toast, while equal
                    // times pass because begin.after(end) is false. A value that cannot be parsed
                    // returns false with no message.
                    if (!BaseUtils.isEmptyStr(bean.getValue()) && !BaseUtils.isEmptyStr(bean.getValue2())) {
                        try {
                            Date begin = new SimpleDateFormat("HH:mm").parse(bean.getValue());
                            Date end = new SimpleDateFormat("HH:mm").parse(bean.getValue2());
                            if (begin.after(end)) {
                                Toast.makeText(this, "工作结束时间必须大于工作开始时间", Toast.LENGTH_SHORT).show();
                                return false;
                            }
                        } catch (Exception e) {
                            return false;
                        }
                    }
                }
            }
        }
        return textOk;
    }

    /**
     * One listener per bean, so the same class can serve the logo, picker rows, the selector
     * screens and both ends of a time range, based on the bean's type, vid and field.
     */
    class MyOnClickListener implements View.OnClickListener {
        private PublishStoreBean bean;

        public MyOnClickListener(PublishStoreBean bean) {
            this.bean = bean;
        }

        @Override
        public void onClick(View view) {
            if (bean.getType().equals("image")) {
                ImageView iv_value = (ImageView) view;
                // Tagging the logo view with "image" lets findGroupView find it again when the
                // upload result or the browser result arrives.
                iv_value.setTag(bean.getType());
                selectHead();
            } else {
                TextView tv_value = (TextView) view;
                // The vid decides the dialog: the work cycle and dishes open multi-select dialogs,
                // and the send time opens a single-choice list. mClickTag is set first because
                // initDialogOption reads it to pick the multi-select dialog.
                if (bean.getType().equals("mutiPicker") || bean.getType().equals("alert")) {
                    if (bean.getVid().equals(WORKCYCLEKEY)) {
                        mClickTag = 0;
                        initDialogOption(WORKCYCLEKEY, true, tv_value, bean);
                    } else if (bean.getVid().equals(DISHKEY)) {
                        mClickTag = 1;
                        initDialogOption(DISHKEY, true, tv_value, bean);
                    } else if (bean.getVid().equals(SENDTIMEKEY)) {
                        mClickTag = 2;
                        initDialogOption(SENDTIMEKEY, false, tv_value, bean);
                    }
                } else if (bean.getType().equals("selectorPush")) {
                    if (bean.getField().equals("global_placa")) {
                        createAreaOption(tv_value, bean);
                    } else if (bean.getField().equals("address")) {
                        // Tagging with the field name lets onActivityResult find this exact
                        // TextView with findGroupView when the address or area screen returns.
                        tv_value.setTag(bean.getField());
                        Intent intent = new Intent(TakeawayPublishStoreActivity.this, TakeawayLocationActivity.class);
                        intent.putExtra("bean", bean);
                        startActivityForResult(intent, 2184);
                    } else if (bean.getField().equals("service")) {
                        tv_value.setTag(bean.getField());
                        Intent intent = new Intent(TakeawayPublishStoreActivity.this, TakeawayAreaActivity.class);
                        // The current area list, with its checks, goes to the area screen, and the
                        // updated list comes back under request code 1638.
                        intent.putExtra("areaList", (Serializable) mAreaList);
                        intent.putExtra("bean", bean);
                        startActivityForResult(intent, 1638);
                    }
                } else if (bean.getType().equals("timeToTime")) {
                    if (tv_value.getId() == R.id.tv_start_time) {
                        mTimeTag = 0;
                        initTimePicerDialog(tv_value, bean);
                    } else {
                        mTimeTag = 1;
                        initTimePicerDialog(tv_value, bean);
                    }
                }
            }
        }
    }

    /**
     * Copies every edit into the bean's value, so the model always holds the current text and no
     * read-back step is needed before submitting.
     */
    class MyTextWatcher implements TextWatcher {
        private PublishStoreBean bean;

        public MyTextWatcher(PublishStoreBean bean) {
            this.bean = bean;
        }

        @Override
        public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            bean.setValue(editable.toString());
        }
    }

    /**
     * Posts the whole form to the store endpoint. The spinner is shown only if it is not already
     * up, so an upload spinner that is still showing is reused instead of shown twice.
     */
    private void okHttpTakeawayBcOwner() {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setCancelable(false);
            progressDialog.setCanceledOnTouchOutside(false);
        }
        if (!progressDialog.isShowing()) {
            progressDialog.show();
            progressDialog.setMessage("上传数据中...请稍后");
        }

        Request request = new Request.Builder().url("https://app.portal.example/takeaway/bc_owner/").post(getRequereBody()).build();
        LogUtils.logi(TAG, "okHttpTakeawayBcOwner url", "https://app.portal.example/takeaway/bc_owner/");
        Call call = OkHttpUtils.getInstance().newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtils.logi(TAG, "网络问题 帖子内容 更新失败！", "");
                progressDialog.dismiss();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.isSuccessful()) {
                    String resultStr = "";
                    try {
                        resultStr = response.body().string();
                        // The "data" string, such as the new store id, is handed to the handler;
                        // any reply without it falls into the catch block below.
                        String photo = new JSONObject(resultStr).getString("data");
                        Message message = new Message();
                        message.obj = photo;
                        message.what = CREATE_STORE_SUCCESS;
                        mHandler.sendMessage(message);
                    } catch (Exception e) {
                        // The body is parsed a second time to read a "msg" error text and show it
                        // as a toast. If the body could not be read, resultStr is still empty,
                        // this parse throws as well, and the failure is only logged.
                        try {
                            JSONObject js = new JSONObject(resultStr);
                            Message message = new Message();
                            message.obj = js.getString("msg");
                            message.what = CREATE_STORE_FAILED;
                            mHandler.sendMessage(message);
                            progressDialog.dismiss();
                        } catch (Exception ex) {
                            progressDialog.dismiss();
                            LogUtils.logi(TAG, "创建店铺失败 e", ex.getMessage());
                        }
                    }

                } else {
                    response.close();
                    LogUtils.logi(TAG, "创建店铺失败 else");
                    progressDialog.dismiss();
                }
            }
        });
    }

    /**
     * Builds the fixed parts (token, id, city tid as domain_id, IP and device id), then adds one
     * part per bean in mListData order.
     */
    private MultipartBody getRequereBody() {
        String _id = "";
        // The "storeId" extra is present only when editing. A new store sends the id kept from
        // its creation on this screen, or an empty "_id".
        if (getIntent() != null && getIntent().getSerializableExtra("storeId") != null) {
            _id = (String) getIntent().getSerializableExtra("storeId");
        } else if (!BaseUtils.isEmptyStr(mStoreId)) {
            _id = mStoreId;
        }

        LogUtils.logi(TAG, "getRequereBody" + _id);
        MultipartBody.Builder builder = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("token", LoginUser.TOKEN)
                .addFormDataPart("_id", _id)
                .addFormDataPart("domain_id", "" + CityEnum.CURRENT_CITY_TID)
                .addFormDataPart("ip", BaseUtils.getIp(this))
                .addFormDataPart("sbID", BaseUtils.getImei(this));
        for (int i = 0; i < mListData.size(); i++) {
            ArrayList<PublishStoreBean> beanList = mListData.get(i);
            for (int j = 0; j < beanList.size(); j++) {
                PublishStoreBean bean = beanList.get(j);
                if (bean.getType().equals("timeToTime")) {
                    // field holds both form keys, separated by "&"
                    String args[] = bean.getField().split("&");
                    // For a field of "a&b", this adds a=start time and b=end time. A field without
                    // "&" makes args[1] throw an ArrayIndexOutOfBoundsException.
                    builder.addFormDataPart(args[0], bean.getValue());
                    builder.addFormDataPart(args[1], bean.getValue2());
                } else {
                    LogUtils.logi(TAG, "tijiaocanshu===" + bean.getField() + "=======" + bean.getValue() + bean.getValue2());
                    builder.addFormDataPart(bean.getField(), bean.getValue());
                }
            }
        }
        return builder.build();
    }

    /**
     * Builds a new ViewRightTwo on every call, so each area dialog starts from a new view. The
     * first entry, "不限", maps to an empty value, and the rest are the city's areas in sorted key
     * order.
     */
    private void initAreaOption() {
        try {
            mRightArea = new ViewRightTwo(this);
            JSONObject cityJson = MainActivity.lifeCityJson.getJSONObject("" + CityEnum.CURRENT_CITY_TID);
            Iterator iterator = cityJson.keys();
            iterator = DataUtil.sortedIterator(iterator);

            List<String> optionStringList = new ArrayList<String>();
            List<String> itemsValueList = new ArrayList<String>();
            optionStringList.add("不限");
            itemsValueList.add("");
            while (iterator.hasNext()) {
                String key = (String) iterator.next();

                optionStringList.add(cityJson.getString(key));
                itemsValueList.add(key);

            }

            // The label and value arrays are built side by side, so index i in one matches index i
            // in the other.
            String[] mAreaOptionString = optionStringList.toArray(new String[optionStringList.size()]);
            String[] mAreaItemsValue = itemsValueList.toArray(new String[itemsValueList.size()]);
            LogUtils.logi(TAG, "initAreaOption area length", "" + mAreaOptionString.length);
            mRightArea.setItems(mAreaOptionString, mAreaItemsValue);
        } catch (Exception e) {
            LogUtils.logi(TAG, "initAreaOption e", e.getMessage());
        }
    }

    /**
     * Adds entries without clearing the list first, and any exception leaves the entries added so
     * far. A new VidJsonBean is made for each key so that every area keeps its own checked state.
     */
    private void initAreaList() {
        try {
            JSONObject cityJson = new JSONObject();
            if (CityEnum.CURRENT_CITY_TID == 2113) {
                cityJson = MainActivity.lifeCityJson.getJSONObject("h2113");
            }else if(CityEnum.CURRENT_CITY_TID==2114){
                cityJson = MainActivity.lifeCityJson.getJSONObject("h2114");
            }else{
                cityJson = MainActivity.lifeCityJson.getJSONObject("" + CityEnum.CURRENT_CITY_TID);
            }
            Iterator iterator = cityJson.keys();
            iterator = DataUtil.sortedIterator(iterator);

            VidJsonBean vid = new VidJsonBean();
            while (iterator.hasNext()) {
                String key = (String) iterator.next();
                vid = new VidJsonBean();
                vid.setValue(cityJson.getString(key));
                vid.setKey(key);
                mAreaList.add(vid);
            }
        } catch (Exception e) {
            LogUtils.logi(TAG, "initAreaOption e", e.getMessage());
        }
    }

    /**
     * Copies the work-cycle options from the shared vid JSON in the JSON's own key order. On any
     * exception the list stays empty or partly filled, and nothing is logged.
     */
    private void initWorkCycle() {
        try {
            JSONObject jsonObj = MainActivity.lifeVidJson.getJSONObject(WORKCYCLEKEY);
            Iterator<String> iterator = jsonObj.keys();
            VidJsonBean bean;
            while (iterator.hasNext()) {
                bean = new VidJsonBean();
                String key = iterator.next();
                String value = jsonObj.getString(key);
                bean.setKey(key);
                bean.setValue(value);
                mWorkCycleList.add(bean);
            }
        } catch (Exception ex) {
        }
    }

    /**
     * Fills the dish list the same way as the work-cycle list; the beans created here are the ones
     * whose checks the dish dialog changes.
     */
    private void initDishes() {
        try {
            JSONObject jsonObj = MainActivity.lifeVidJson.getJSONObject(DISHKEY);
            Iterator<String> iterator = jsonObj.keys();
            VidJsonBean bean;
            while (iterator.hasNext()) {
                bean = new VidJsonBean();
                String key = iterator.next();
                String value = jsonObj.getString(key);
                bean.setKey(key);
                bean.setValue(value);
                mDishList.add(bean);
            }
        } catch (Exception ex) {
        }
    }

    /**
     * A new Dialog is created on every call. The single-choice path rebuilds its options from the
     * JSON each time, with no kept selection. The multi-select path uses the cached lists,
     * choosing the work cycle when mClickTag is 0 and dishes otherwise. Exceptions are swallowed,
     * so a bad key just opens nothing.
     */
    private void initDialogOption(String keys, boolean isCheckBox, TextView textView, PublishStoreBean bean) {
        try {
            Dialog dialog = new Dialog(this, R.style.MediaTodayDialog);

            if (!isCheckBox) {
                ArrayList<VidJsonBean> list = new ArrayList<VidJsonBean>();
                JSONObject jsonObj = MainActivity.lifeVidJson.getJSONObject(keys);
                Iterator<String> iterator = jsonObj.keys();
                VidJsonBean bean1;
                while (iterator.hasNext()) {
                    bean1 = new VidJsonBean();
                    String key = iterator.next();
                    String value = jsonObj.getString(key);
                    bean1.setKey(key);
                    bean1.setValue(value);
                    list.add(bean1);
                }
                createDialogOption(dialog, list, textView, bean);
            } else {
                if (mClickTag == 0) {
                    createWorkCycleOption(dialog, textView, bean);
                } else {
                    createDishOption(dialog, textView, bean);
                }
            }
        } catch (Exception ex) {

        }
    }

    private void createAreaOption(TextView textView, PublishStoreBean bean) {
        int mScreenWidth = getResources().getDisplayMetrics().widthPixels;
        int mScreenHeight = getResources().getDisplayMetrics().heightPixels;

        // The dialog is shown before setContentView because AlertDialog installs its own layout
        // when it is first shown, which would replace a content view set earlier.
        mAreaDialog = new AlertDialog.Builder(this, R.style.MediaTodayDialog).create();
        mAreaDialog.show();

        initAreaOption();
        mAreaDialog.setContentView(mRightArea);
        mRightArea.setOnSelectListener(new ViewRightTwo.OnSelectListener() {
            @Override
            public void getValue(String distance, String showText) {
                // The selection callback stores the chosen key in the bean and the label in the
                // row, then clears mAreaDialog so the next tap creates a new dialog.
                if (mAreaDialog != null) {
                    mAreaDialog.dismiss();
                }
                mAreaDialog = null;
                textView.setText(showText);
                bean.setValue(distance);
                Log.i("devlog", TAG + ", distance = " + distance + ", showText = " + showText);
            }
        });

        Window dialogWindow = mAreaDialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        dialogWindow.setGravity(Gravity.TOP | Gravity.LEFT);
        // The window is placed from the top-left using fractions of the screen. On a 1080x1920
        // screen, for example, this gives x=54, y=288, width=972 and height=1344, which leaves 5%
        // margins at the sides.
        lp.x = (int) (mScreenWidth * 0.05);
        lp.y = (int) (mScreenHeight * 0.15);
        lp.width = (int) (mScreenWidth * 0.9);
        lp.height = (int) (mScreenHeight * 0.7);
        dialogWindow.setAttributes(lp);
    }

    /**
     * Adds one 48dp centred row per option with a 0.5dp divider after each. Each row stores the
     * option key in its tag, so a tap shows the label but saves the key as the bean's value.
     */
    private void createDialogOption(Dialog dialog, ArrayList<VidJsonBean> list, TextView textView, PublishStoreBean bean) {
        View view = LayoutInflater.from(this).inflate(R.layout.custom_choice_dialog, null);
        dialog.setContentView(view);

        LinearLayout ll_dialog_content = (LinearLayout) view.findViewById(R.id.ll_dialog_content);

        for (int i = 0; i < list.size(); i++) {
            TextView tv = new TextView(this);
            tv.setGravity(Gravity.CENTER);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    BaseUtils.dip2px(TakeawayPublishStoreActivity.this, 48.0F));
            tv.setLayoutParams(lp);

            tv.setText(list.get(i).getValue());
            tv.setTag(list.get(i).getKey());
            tv.setTextColor(ContextCompat.getColor(this, R.color.text_main_color));
            tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14.0F);

            ll_dialog_content.addView(tv);
            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    textView.setText(((TextView) view).getText().toString());
                    bean.setValue(((TextView) view).getTag().toString());
                    LogUtils.logi(TAG, "workCycle" + textView.getText().toString() + "=======");
                    dialog.dismiss();
                }
            });

            TextView viewLine = new TextView(this);
            viewLine.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, BaseUtils.dip2px(this, 0.5F)));
            viewLine.setBackgroundColor(ContextCompat.getColor(this, R.color.divider_line));
            ll_dialog_content.addView(viewLine);

        }
        view.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * Check toggles change the shared beans at once. Confirm joins the checked entries of
     * mWorkCycleList, while cancel puts back the flags recorded when the dialog opened.
     */
    private void createWorkCycleOption(Dialog dialog, TextView textView, PublishStoreBean bean) {
        View view = LayoutInflater.from(this).inflate(R.layout.custom_checkbox_dialog, null);
        dialog.setContentView(view);

        LinearLayout ll_dialog_content = (LinearLayout) view.findViewById(R.id.ll_dialog_content);
        ScrollView scrollView = (ScrollView) view.findViewById(R.id.scrollview);
        TextView tv_sure = (TextView) view.findViewById(R.id.tv_sure);
        TextView tv_cancel = (TextView) view.findViewById(R.id.tv_cancel);

        // More than five options fix the scroll area at 245dp so the dialog scrolls; five or fewer
        // let it wrap its content.
        if (mWorkCycleList.size() > 5) {
            scrollView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    BaseUtils.dip2px(this, 245.0F)));
        } else {
            scrollView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT));
        }


        // The copy is shallow, so toggling a bean here also changes mWorkCycleList, which is why
        // cancel has to restore checkedBefore.
        final ArrayList<VidJsonBean> tmpList = new ArrayList<VidJsonBean>();
        for (int i = 0; i < mWorkCycleList.size(); i++) {
            tmpList.add(mWorkCycleList.get(i));
        }
        final boolean[] checkedBefore = new boolean[tmpList.size()];
        for (int i = 0; i < tmpList.size(); i++) {
            checkedBefore[i] = tmpList.get(i).isChecked();
        }

        for (int i = 0; i < tmpList.size(); i++) {
            final VidJsonBean vid = tmpList.get(i);
            final View checkView = getLayoutInflater().inflate(R.layout.checkbox_item, null);
            TextView tv_option = (TextView) checkView.findViewById(R.id.tv_option);
            final CheckBox cb_option = (CheckBox) checkView.findViewById(R.id.cb_option);
            tv_option.setText(vid.getValue());
            tv_option.setTag(vid.getKey());
            cb_option.setChecked(vid.isChecked());
            checkView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    vid.setChecked(!vid.isChecked());
                    cb_option.setChecked(vid.isChecked());
                }
            });
            ll_dialog_content.addView(checkView);
        }

        tv_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // For example, with keys 1 and 3 checked, the bean's value becomes "1,3" and the
                // row shows their two labels joined by a comma. With nothing checked, both become
                // empty strings.
                String strDish = "";
                String dishTag = "";
                for (int i = 0; i < mWorkCycleList.size(); i++) {
                    if (mWorkCycleList.get(i).isChecked()) {
                        strDish += mWorkCycleList.get(i).getValue() + ",";
                        dishTag += mWorkCycleList.get(i).getKey() + ",";
                    }
                }
                if (strDish.length() > 0) {
                    strDish = strDish.substring(0, strDish.length() - 1);
                }
                if (dishTag.length() > 0) {
                    dishTag = dishTag.substring(0, dishTag.length() - 1);
                }
                bean.setValue(dishTag);
                textView.setText(strDish);
                dialog.dismiss();
            }
        });
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                for (int i = 0; i < tmpList.size(); i++) {
                    tmpList.get(i).setChecked(checkedBefore[i]);
                }
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * Only used inside the dish dialog's click handler, where it is recounted from tmpList on
     * every tap before the limit is checked.
     */
    private int max = 0;

    /**
     * Works like the work-cycle dialog, but caps the selection and, on confirm, replaces mDishList
     * with the copied list.
     */
    private void createDishOption(Dialog dialog, TextView textView, PublishStoreBean bean) {
        View view = LayoutInflater.from(this).inflate(R.layout.custom_checkbox_dialog, null);
        dialog.setContentView(view);

        LinearLayout ll_dialog_content = (LinearLayout) view.findViewById(R.id.ll_dialog_content);
        ScrollView scrollView = (ScrollView) view.findViewById(R.id.scrollview);
        TextView tv_sure = (TextView) view.findViewById(R.id.tv_sure);
        TextView tv_cancel = (TextView) view.findViewById(R.id.tv_cancel);

        if (mDishList.size() > 5) {
            scrollView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    BaseUtils.dip2px(this, 245.0F)));
        } else {
            scrollView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT));
        }

        // The copy is shallow, so the beans are shared with mDishList. The checks are recorded on
        // opening so that cancel can put them back.
        final ArrayList<VidJsonBean> tmpList = new ArrayList<VidJsonBean>();
        for (int i = 0; i < mDishList.size(); i++) {
            tmpList.add(mDishList.get(i));
        }
        final boolean[] checkedBefore = new boolean[tmpList.size()];
        for (int i = 0; i < tmpList.size(); i++) {
            checkedBefore[i] = tmpList.get(i).isChecked();
        }

        for (int i = 0; i < tmpList.size(); i++) {
            final VidJsonBean vid = tmpList.get(i);
            final View checkView = getLayoutInflater().inflate(R.layout.checkbox_item, null);
            TextView tv_option = (TextView) checkView.findViewById(R.id.tv_option);
            final CheckBox cb_option = (CheckBox) checkView.findViewById(R.id.cb_option);
            tv_option.setText(vid.getValue());
            tv_option.setTag(vid.getKey());
            cb_option.setChecked(vid.isChecked());

            // at most 5 dishes may be selected; at the limit only unchecking is allowed
            checkView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // With 4 checked, tapping an unchecked row makes 5. With 5 checked, tapping an
                    // unchecked row changes nothing, and tapping a checked row unchecks it.
                    max = 0;
                    for (int i = 0; i < tmpList.size(); i++) {
                        if (tmpList.get(i).isChecked()) max++;
                    }
                    if (max >= 5) {
                        if (cb_option.isChecked()) {
                            vid.setChecked(!vid.isChecked());
                            cb_option.setChecked(cb_option.isChecked() ? false : true);
                            max = max - 1;
                        }
                    } else {
                        vid.setChecked(vid.isChecked() ? false : true);
                        cb_option.setChecked(vid.isChecked());
                    }
                }
            });
            ll_dialog_content.addView(checkView);
        }

        tv_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // tmpList holds the same bean objects as mDishList, so this assignment keeps the
                // same beans and their new checks.
                mDishList = tmpList;
                String strDish = "";
                String dishTag = "";
                for (int i = 0; i < mDishList.size(); i++) {
                    if (mDishList.get(i).isChecked()) {
                        strDish += mDishList.get(i).getValue() + ",";
                        dishTag += mDishList.get(i).getKey() + ",";
                    }
                }
                if (strDish.length() > 0) {
                    strDish = strDish.substring(0, strDish.length() - 1);
                }
                if (dishTag.length() > 0) {
                    dishTag = dishTag.substring(0, dishTag.length() - 1);
                }
                bean.setValue(dishTag);
                textView.setText(strDish);
                dialog.dismiss();
            }
        });
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                for (int i = 0; i < tmpList.size(); i++) {
                    tmpList.get(i).setChecked(checkedBefore[i]);
                }
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * The picker opens at the current time. The chosen time is shown in the tapped TextView and
     * stored as value or value2, depending on the mTimeTag that the click listener set just
     * before.
     */
    private void initTimePicerDialog(final TextView textView, final PublishStoreBean bean) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(System.currentTimeMillis());
        int hour = c.get(Calendar.HOUR_OF_DAY);
        int minute = c.get(Calendar.MINUTE);

        // 直接创建一个TimePickerDialog对话框实例，并将它显示出来
        new CustomTimePickerDialog(this, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker view, int hourOfDay, int minute) { // 参数就是时间
                c.setTimeInMillis(System.currentTimeMillis());
                c.set(Calendar.HOUR_OF_DAY, hourOfDay);
                c.set(Calendar.MINUTE, minute);
                c.set(Calendar.SECOND, 0);
                c.set(Calendar.MILLISECOND, 0);

                switch (mTimeTag) {
                    case 0:
                        textView.setText(getTimeValue(hourOfDay, minute));
                        bean.setValue(getTimeValue(hourOfDay, minute));
                        break;
                    case 1:
                        textView.setText(getTimeValue(hourOfDay, minute));
                        bean.setValue2(getTimeValue(hourOfDay, minute));
                        break;
                }
            }

        }, hour, minute, false).show();
    }

    /**
     * Pads both parts to two digits: (9, 5) gives "09:05" and (14, 30) gives "14:30". This matches
     * the "HH:mm" format that checkText parses.
     */
    private String getTimeValue(int hourOfDay, int minute) {
        String hourStr;
        if (hourOfDay < 10) {
            hourStr = "0" + hourOfDay;
        } else {
            hourStr = "" + hourOfDay;
        }

        String minuteStr;
        if (minute < 10) {
            minuteStr = "0" + minute;
        } else {
            minuteStr = "" + minute;
        }

        if (BaseUtils.isEmptyStr(hourStr)) {
            hourStr = "0";
        }

        return hourStr + ":" + minuteStr;
    }

    /**
     * The handler is created when the activity is constructed, on the main thread, so its messages
     * are handled on the main thread; the OkHttp callbacks send to it from their worker threads.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case UPDATE_IMAGE_MSG:
                    progressDialog.setMessage("图片上传完毕");
                    String photo = (String) msg.obj;
                    mUpImgPath = photo;
                    LogUtils.logi(TAG, photo);

                    // Finds the logo by the "image" tag set when it was tapped, then clears that
                    // tag, so the view is found only after another tap tags it again.
                    ImageView iv_logo = (ImageView) findGroupView(m_ll_publish_content, "image");
                    iv_logo.setTag(null);
                    // Shows the local file at selectPath instead of the server URL, which avoids
                    // downloading the image just uploaded.
                    Glide.with(TakeawayPublishStoreActivity.this).load(selectPath)
                            .placeholder(R.drawable.icon_takeaway_store_default)
                            .error(R.drawable.icon_takeaway_store_default)
                            .transform(new GlideCircleTransform(TakeawayPublishStoreActivity.this))
                            .into(iv_logo);

                    for (int i = 0; i < mListData.size(); i++) {
                        ArrayList<PublishStoreBean> beanList = mListData.get(i);
                        for (int j = 0; j < beanList.size(); j++) {
                            PublishStoreBean bean = beanList.get(j);
                            // Every image-type bean gets the server path, so getRequereBody sends
                            // the uploaded logo under that bean's field.
                            if (bean.getType().equals("image")) {
                                bean.setValue(mUpImgPath);
                            }
                        }
                    }

                    progressDialog.dismiss();
                    break;
                case CREATE_STORE_SUCCESS:
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }

                    // Finds the first bean whose field is field_title and uses its value as the
                    // store name in the analytics event; the name stays empty if there is no such
                    // bean.
                    String name = "";
                    for (int i = 0; i < mListData.size(); i++) {
                        ArrayList<PublishStoreBean> beanlist = mListData.get(i);
                        for (int j = 0; j < beanlist.size(); j++) {
                            if (beanlist.get(j).getField().equals("field_title")) {
                                name = beanlist.get(j).getValue();
                                break;
                            }
                        }
                        if (!BaseUtils.isEmptyStr(name)) {
                            break;
                        }
                    }

                    try {
                        JSONObject eventObject = new JSONObject();
                        eventObject.put("店铺名", name);
                        eventObject.put("板块", "生活");
                        eventObject.put("分类", "外卖服务");
                        UserUtils.recordEvent(TakeawayPublishStoreActivity.this, "创建店铺", eventObject);
                    } catch (Exception e) {
                        LogUtils.logi(TAG, "recordEvent e", e.getMessage());
                    }

                    // No storeId extra means a new store: the server's data is kept as mStoreId
                    // and the dish menu screen opens, with this screen staying open underneath.
                    // With an extra, it is an edit, so the edited groups are returned to the
                    // caller and the screen closes.
                    if (getIntent() == null || getIntent().getSerializableExtra("storeId") == null) {
                        String storeId = (String) msg.obj;
                        mStoreId = storeId;
                        Intent intent = new Intent(TakeawayPublishStoreActivity.this, TakeawayPublishDishMenuActivity.class);
                        intent.putExtra("storeId", storeId);
                        BaseUtils.startActivity(TakeawayPublishStoreActivity.this, intent);
                    } else {
                        Intent intent = new Intent(TakeawayPublishStoreActivity.this, TakeawayStoreEditActivity.class);
                        intent.putExtra("new_publish_store_List", mListData);
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                    break;
                case CREATE_STORE_FAILED:
                    // The text comes from the server's "msg"; dismissing the dialog again here is
                    // harmless because of the isShowing check.
                    String errorMsg = (String) msg.obj;
                    Toast.makeText(TakeawayPublishStoreActivity.this, errorMsg, Toast.LENGTH_SHORT).show();
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_takeaway_publish_store);

        BaseUtils.initToobarBar(this, R.id.app_toolbar);
        TextView textView = (TextView) findViewById(R.id.head_title);
        textView.setText("店铺信息");
        findViewById(R.id.backBtn).setOnClickListener(this);

        initComponent();
    }

    /**
     * The publish_store_List extra switches to edit mode, which pre-fills the rows and labels the
     * button "完成". Without it, the form is built from the JSON template, and the button reads
     * "下一步".
     */
    private void initComponent() {
        m_ll_publish_content = (LinearLayout) findViewById(R.id.ll_publish_content);

        if (getIntent() != null && (getIntent().getSerializableExtra("publish_store_List") != null)) {
            ((TextView) findViewById(R.id.publish_btn)).setText("完成");
            mListData = (ArrayList<ArrayList<PublishStoreBean>>) getIntent().getSerializableExtra("publish_store_List");
            initPublishLayout(false);
        } else {
            ((TextView) findViewById(R.id.publish_btn)).setText("下一步");

            initPublishStoreData();

            initPublishLayout(true);
        }
        // These run after the layout is built, and they fill the area view and the option lists
        // that the dialogs and the area screen use later.
        initAreaOption();
        initWorkCycle();
        initDishes();
        initAreaList();

        ((TextView) findViewById(R.id.publish_btn)).setOnClickListener(this);

    }

    /**
     * A depth-first search for the first TextView or ImageView whose tag equals the given string;
     * EditText counts as a TextView. Returns null when nothing matches, including when the
     * matching view was never tagged because the user did not tap it.
     */
    private View findGroupView(ViewGroup group, String tag) {
        View result = null;
        if (null != group) {
            int j = group.getChildCount();
            for (int i = 0; i < j; i++) {
                View child = group.getChildAt(i);
                if (child instanceof TextView) {
                    TextView view = (TextView) child;
                    if (view.getTag() != null && view.getTag().equals(tag)) {
                        result = view;
                        LogUtils.logi(TAG, "textView TAG  is here");
                        break;
                    }
                } else if (child instanceof ImageView) {
                    ImageView imageview = (ImageView) child;
                    if (imageview.getTag() != null && (imageview.getTag().equals(tag))) {
                        result = imageview;
                        LogUtils.logi(TAG, "imageview TAG is here");
                        break;
                    }
                } else if (child instanceof ViewGroup) {
                    result = findGroupView((ViewGroup) child, tag);
                    if (result != null)
                        break;
                }
            }
        }
        return result;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Each returned image is added while the count is below Config.getUserAvatarLimit(), and
        // each one added starts an upload of index 0. selectPath always points to the first
        // selected image.
        if (requestCode == 327 && resultCode == RESULT_OK) {
            List<ImageBean> images = (List<ImageBean>) data.getSerializableExtra("images");
            for (ImageBean bean : images) {
                LogUtils.log2i(TAG, "刚选中的图片 name", bean.getDisplayName(), "path", bean.getPath());
                if (selectedImages.size() < Config.getUserAvatarLimit()) {
                    selectedImages.add(bean);
                    selectPath = selectedImages.get(0).getPath();
                    okHttpUpImage();
                }
            }
        } else if (requestCode == 1110 && resultCode == RESULT_OK) {
            // The browser returns whatever images remain after deletions, and that list replaces
            // the selection.
            List<ImageBean> images = (List<ImageBean>) data.getSerializableExtra("M_LIST");
            for (ImageBean bean : images) {
            }
            selectedImages = images;
            // With no images left, the logo falls back to the default drawable, and the upload
            // path and every image bean value are cleared, so an empty logo is submitted.
            if (images.size() == 0) {
                ImageView userAvatar = (ImageView) findGroupView(m_ll_publish_content, "image");
                userAvatar.setImageResource(R.drawable.default_avatar);
                mUpImgPath = "";
                selectPath = "";
                for (int i = 0; i < mListData.size(); i++) {
                    ArrayList<PublishStoreBean> beanList = mListData.get(i);
                    for (int j = 0; j < beanList.size(); j++) {
                        if (beanList.get(j).getType().equals("image")) {
                            beanList.get(j).setValue(mUpImgPath);
                        }
                    }
                }
            }
        } else if (requestCode == 257 && resultCode == RESULT_OK) {
            Intent intent = new Intent(this, ResumeViewActivity.class);
            setResult(RESULT_OK, intent);
            LogUtils.logi(TAG, "step two msgStr", data.getExtras().getString("resume_step_two"));
            finish();
        } else if (requestCode == 1638 && resultCode == RESULT_OK && data != null) {
            String area = data.getStringExtra("areaValue");
            String areaKey = data.getStringExtra("areaKey");
            LogUtils.logi(TAG, "sendarea" + area);
            LogUtils.logi(TAG, "areaKey" + areaKey);
            TextView textView = (TextView) findGroupView(m_ll_publish_content, "service");
            if (textView != null) {
                textView.setText(area);
                setPublishStoreBeanValue("service", areaKey);
            }

            mAreaList = (ArrayList) data.getSerializableExtra("areaList");
        } else if (requestCode == 2184 && resultCode == RESULT_OK && data != null) {
            String location = data.getStringExtra("location");
            TextView textView = (TextView) findGroupView(m_ll_publish_content, "address");
            if (textView != null) {
                textView.setText(location);
                setPublishStoreBeanValue("address", location);
            }
        }
    }

    /**
     * Sets only the first bean whose field matches and then stops, so a second bean with the same
     * field keeps its old value.
     */
    public void setPublishStoreBeanValue(String filed, String value) {
        for (int i = 0; i < mListData.size(); i++) {
            ArrayList<PublishStoreBean> beanList = mListData.get(i);
            for (int j = 0; j < beanList.size(); j++) {
                if (beanList.get(j).getField().equals(filed)) {
                    beanList.get(j).setValue(value);
                    return;
                }
            }
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops any queued upload or store messages so the handler does not update the views or
        // start activities after this activity is destroyed.
        mHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Returns an empty string for the base activity's getCaiMing.
     */
    @Override
    public String getCaiMing() {
        return "";
    }
}
