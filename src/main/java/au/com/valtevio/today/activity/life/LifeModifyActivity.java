/*
 * Edits an existing classified post: it fetches the post's details, shows its photos in a grid,
 * builds a form from per-category field definitions, and on submit uploads newly picked local
 * images before posting the whole edited record back. Every network reply arrives on an OkHttp
 * thread and is passed as a message to mHandler, which runs each next step on the main thread. The
 * order is: detail fetch, then photo grid and form setup, then on submit validation, image uploads
 * and the final post. State is shared through fields: lifeInfoJson holds the fetched values,
 * postNodeFields the field definitions, and selectedImages, oldPhotoList and photoList track
 * photos from loading to posting.
 */
package au.com.valtevio.today.activity.life;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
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
import au.com.valtevio.today.beans.life.FieldImageBean;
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

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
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

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;

import org.obrovo.app.imagelib.entity.ImageBean;
import org.obrovo.app.imagelib.tools.Config;
import org.obrovo.app.imagelib.widget.ImageBrowserActivity;
import org.obrovo.app.imagelib.widget.PicSelectActivity;
import org.json.JSONObject;

/**
 * Every request URL, and the key used to pick field definitions, depends on fromYellowPage, which
 * onCreate derives from the incoming tid.
 */
public class LifeModifyActivity extends AppCompatActivity {
    private static final String TAG = "LifeModifyActivity";

    /**
     * Message codes for mHandler. Each network callback posts one of them and handleMessage
     * dispatches on it, so they must differ from each other and from
     * OkHttpUtils.OKHTTP_FAILURE_MSG, which the same handler also tests.
     */
    private static final int LOAD_INFO_MSG = 915;
    private static final int UPDATE_IMAGE_MSG = 913;
    private static final int UPDATE_INFO_MSG = 914;
    private static final int GET_NODE_MSG = 916;
    private static final int UPDATE_INFO_FAIL = 917;

    /**
     * Replaced in onCreate from the intent; Bundle.getInt yields 0 when the extra is absent.
     */
    private int tid = TidUtils.RENT;
    private String tname = "房屋出租"; // 帖子分类
    private GridView noScrollgridview;
    private PhotoGridAdapter adapter;

    /**
     * Backing list of the photo grid. It mixes hosted paths of photos already on the post with
     * local file paths of newly picked ones, and the additions made in this class stop at
     * Config.getLifePicsLimit().
     */
    private List<ImageBean> selectedImages = new ArrayList<>();

    private TextView publishBtn;
    private ProgressBar progressBar;
    private ProgressDialog progressDialog;
    private ImageView reLoadImageView;

    protected HFormAdapter formAdapter;
    protected LinearLayout formContainerView;
    protected HRootElement rootElement;
    /**
     * Validation views collected by buildForm, one per form adapter position, and read back by
     * that same index in saveData and checkFormData.
     */
    protected List<View> formViews = new ArrayList<>();

    private String lifetype = "rent";
    private boolean fromYellowPage = false;
    /**
     * Sent as the flag parameter of the detail request; nothing here changes it.
     */
    private String lifePositionFlag = "0";
    private String _id; // 帖子ID

    /**
     * The info object from the detail reply. It is written on an OkHttp thread before
     * LOAD_INFO_MSG is sent, and read afterwards on the main thread by loadImageInView and
     * genSubItemView.
     */
    private JSONObject lifeInfoJson;
    /**
     * Field definitions for this category: an object of sections, each mapping a field key such as
     * field_x to a definition with type, label, require and, for some types, keyboard or vid. It
     * starts as an empty object so the length check in initFormComponent works before anything
     * loads.
     */
    private JSONObject postNodeFields = new JSONObject();

    /**
     * Hosted paths of photos already on the post. loadImageInView fills it, the browser result
     * prunes it to the paths still kept, and getMultipartBody puts it ahead of new uploads in the
     * photo field.
     */
    private List<String> oldPhotoList = new ArrayList<>();
    /**
     * Hosted paths returned by the image-upload endpoint during one submit; upLoadImage clears it
     * before starting.
     */
    private List<String> photoList = new ArrayList<>();
    /**
     * Count of images left after removeDuplicate that already have hosted paths. The upload
     * handler uses it to know how many upload replies to wait for.
     */
    private int oldsize = 0; // 记录老的图片数量
    /**
     * Layout height captured before any resize, so updateGridHeight doubles the original value and
     * never a doubled one.
     */
    private int photoGridHeight;
    private String mTitle; // 帖子标题

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_life_modify);

        // getExtras() must not be null here; the id, category name, tid, type and title all come
        // from the launching intent.
        _id = getIntent().getExtras().getString("_id");
        tname = getIntent().getExtras().getString("tname");
        tid = getIntent().getExtras().getInt("tid");
        lifetype = getIntent().getExtras().getString("life_type");
        mTitle = getIntent().getExtras().getString("title");
        fromYellowPage = BaseUtils.isFromYellowPage(tid);

        LogUtils.log3i(TAG, "_id", _id, "tid", "" + tid, "lifetype", lifetype);
        BaseUtils.initToobarBar(this, R.id.app_toolbar);
        TextView headTitle = (TextView) findViewById(R.id.head_title);
        headTitle.setText(tname);
        initComponent();

        // Starts the async detail fetch. The photo grid and form are built only when it answers
        // with LOAD_INFO_MSG, because both need lifeInfoJson.
        okHttpLifeInfo(mHandler);
    }

    private void initComponent() {
        progressBar = (ProgressBar) findViewById(R.id.lifePublishPro);
        reLoadImageView = (ImageView) findViewById(R.id.reLoadImage);
        // This icon is shown only after a failed detail fetch. Tapping it hides the icon, shows
        // the spinner and retries the fetch.
        reLoadImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reLoadImageView.setVisibility(View.INVISIBLE);
                progressBar.setVisibility(View.VISIBLE);
                okHttpLifeInfo(mHandler);
            }
        });

        findViewById(R.id.backBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passing false makes the exit choice in the dialog call finish() instead of the
                // default back handling.
                backRemind(false);
            }
        });

        publishBtn = (TextView) findViewById(R.id.publish_btn);
        // Hidden until the details load, so submit cannot run before the form and photo lists
        // exist.
        publishBtn.setVisibility(View.INVISIBLE);
        publishBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                modifyPost();
            }
        });

    }

    private void initPhotoComponent() {
        noScrollgridview = (GridView) findViewById(R.id.noScrollgridview);
        // A transparent selector removes the default highlight drawn behind a tapped cell.
        noScrollgridview.setSelector(new ColorDrawable(Color.TRANSPARENT));
        adapter = new PhotoGridAdapter(this);
        adapter.notifyDataSetChanged();
        noScrollgridview.setAdapter(adapter);
        noScrollgridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Both storage permissions must be granted before the picker or browser opens.
                // Otherwise they are requested under code 63, and onRequestPermissionsResult opens
                // one of the two screens once access is granted.
                int permission1 = ActivityCompat.checkSelfPermission(LifeModifyActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                int permission2 = ActivityCompat.checkSelfPermission(LifeModifyActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE);
                if (permission1 == PackageManager.PERMISSION_GRANTED && permission2 == PackageManager.PERMISSION_GRANTED) {
                    // The cell at index selectedImages.size() is the add button (see getCount), so
                    // tapping it opens the picker. Any other cell opens the browser at that image
                    // with deletion enabled, and its answer comes back under request code 1110.
                    if (position == selectedImages.size()) {
                        pictureSelect();
                    } else {
                        Intent intent = new Intent(LifeModifyActivity.this, ImageBrowserActivity.class);
                        intent.putExtra("images", (Serializable) selectedImages);
                        intent.putExtra("position", position);
                        intent.putExtra("isdel", true);
                        startActivityForResult(intent, 1110);
                        overridePendingTransition(R.anim.push_left_in, R.anim.push_no);
                    }
                } else {
                    ActivityCompat.requestPermissions(LifeModifyActivity.this, BaseUtils.PERMISSIONS_STORAGE, 63);
                }
            }
        });

        // Read here, before updateGridHeight may change it, so later doubling always starts from
        // the layout height.
        photoGridHeight = noScrollgridview.getLayoutParams().height;
        updateGridHeight();
    }

    private void pictureSelect() {
        // Sends the current selection and the theme color to the picker; its answer comes back
        // under request code 291 in onActivityResult.
        Intent intent = new Intent(LifeModifyActivity.this, PicSelectActivity.class);
        intent.putExtra("images", (Serializable) selectedImages);
        intent.putExtra("type", "lifePics");
        intent.putExtra("theme", MainActivity.APP_THEME_COLOR);
        startActivityForResult(intent, 291);
        overridePendingTransition(R.anim.push_left_in, R.anim.push_no);
    }

    private void initFormComponent() {
        formContainerView = (LinearLayout) findViewById(R.id.formContainer);
        formContainerView.setVisibility(View.VISIBLE);

        try {
            // The cached node-fields file holds definitions for all categories. This screen picks
            // the entry keyed by the yellow-page sid, or by the tid as a string.
            JSONObject nodeJson = new JSONObject(FileUtil.readCacheFile(getExternalCacheDir().getPath() +
                    FileUtil.NODE_FIELDS_FILE));

            LogUtils.logi(TAG, "读取 node_fields.json 文件 成功 nodeJson", nodeJson.toString());
            // getJSONObject throws when the key is missing or the file is unreadable. The catch
            // then leaves postNodeFields empty and no GET_NODE_MSG is sent, so the network
            // fallback below runs.
            postNodeFields = nodeJson.getJSONObject(fromYellowPage ? APIUtils.YELLOW_SID : ("" + tid));
            LogUtils.logi(TAG, "发布字段 postNodeFields", postNodeFields.toString());
            // Queued instead of building the form directly, so the form is built only after the
            // rest of the LOAD_INFO_MSG work, including loadImageInView, has finished.
            mHandler.sendEmptyMessage(GET_NODE_MSG);
        } catch (Exception e) {
            LogUtils.logi(TAG, "读取 node_fields.json 文件失败 e", e.getMessage());
        }

        // 防止缓存文件不正确 进行网络请求
        if (postNodeFields == null || postNodeFields.length() <= 0) {
            String url = "http://app.newsportal.example/config/node_section/"; // 帖子字段版
            // The reply replaces postNodeFields and sends GET_NODE_MSG. If the request fails, only
            // a log is written and the form stays empty.
            okHttpGetNodeSection(mHandler, url);
        }
    }

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @SuppressWarnings("unchecked")
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == LOAD_INFO_MSG) {
                LogUtils.logi(TAG, "获取帖子详情成功");
                // The order matters: initPhotoComponent creates the grid that loadImageInView
                // fills, while initFormComponent only queues or requests the form build.
                initPhotoComponent();
                initFormComponent();
                loadImageInView();
                publishBtn.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.INVISIBLE);
            } else if (msg.what == GET_NODE_MSG) {
                // Builds the form once definitions are present. genSubItemView reads lifeInfoJson,
                // which is already set because both paths that send this message run after
                // LOAD_INFO_MSG.
                rootElement = createFormRootElement();
                if (rootElement != null) {
                    formAdapter = new HFormAdapter(LifeModifyActivity.this, rootElement);
                    buildForm(formAdapter, formContainerView, formViews);
                }
            } else if (msg.what == OkHttpUtils.OKHTTP_FAILURE_MSG) {
                Toast.makeText(LifeModifyActivity.this, "获取不到信息！", Toast.LENGTH_SHORT).show();
                reLoadImageView.setVisibility(View.VISIBLE);
            } else if (msg.what == UPDATE_IMAGE_MSG) {
                progressDialog.setMessage("图片上传完毕");
                String photo = (String) msg.obj;
                // Each upload reply adds one hosted path. Uploads were started only for images
                // without one, and their number is selectedImages.size() - oldsize. For example,
                // three images left after removeDuplicate, one hosted and two local, give oldsize
                // 1, so the post is sent on the second reply, when 3 - 1 == 2.
                photoList.add(photo);
                LogUtils.logi(TAG, "帖子图片 更新成功 data photo", photo);
                if (selectedImages.size() == 0 || selectedImages.size() - oldsize == photoList.size()) {
                    okHttpAddPostInfo(mHandler);
                }
            } else if (msg.what == UPDATE_INFO_MSG) {
                try {
                    // The analytics event sits in its own try, so a failure here does not stop the
                    // completion handling below.
                    String title = ((JSONObject) msg.obj).getJSONObject("data").getString("title");
                    JSONObject eventObject = new JSONObject();
                    eventObject.put("当前城市", TidUtils.getCityNameByTid(CityEnum.CURRENT_CITY_TID));
                    eventObject.put("板块", fromYellowPage ? "黄页" : "生活");
                    eventObject.put("分类", tname);
                    eventObject.put("标题", title);
                    UserUtils.recordEvent(LifeModifyActivity.this, "编辑帖子", eventObject);
                } catch (Exception e) {
                    LogUtils.logi(TAG, "recordEvent e", e.getMessage());
                }

                try {
                    // The dialog is dismissed before any reply field is read, so a missing field
                    // only skips the navigation and never leaves the spinner up.
                    progressDialog.setMessage("更新完毕");
                    progressDialog.dismiss();
                    JSONObject resultJson = (JSONObject) msg.obj;
                    String msgStr = resultJson.getString("msg");
                    JSONObject dataJson = resultJson.getJSONObject("data");
                    String _id = dataJson.getString("_id");
                    String path = dataJson.getString("path");
                    String title = dataJson.getString("title");
                    String description = dataJson.getString("description");
                    // Opening the completion screen needs both a non-empty message, which is shown
                    // as a toast, and a non-empty id.
                    if (!BaseUtils.isEmptyStr(msgStr)) {
                        Toast.makeText(LifeModifyActivity.this, msgStr, Toast.LENGTH_SHORT).show();
                        if (!BaseUtils.isEmptyStr(_id)) {
                            publishCompleted(_id, path, title, description);
                        }
                    }
                } catch (Exception e) {
                    LogUtils.logi(TAG, "帖子详情完毕 e", e.getMessage());
                }
            } else if (msg.what == UPDATE_INFO_FAIL) {
                // Sent when the server answered with a status other than "200"; obj carries the
                // server's message.
                progressDialog.dismiss();
                String msgStr = (String) msg.obj;
                if (!BaseUtils.isEmptyStr(msgStr)) {
                    Toast.makeText(LifeModifyActivity.this, msgStr, Toast.LENGTH_SHORT).show();
                }
            }
        }
    };

    private void loadImageInView() {
        Gson gson = new Gson();
        try {
            // The photo field holds a JSON array string of hosted paths, which Gson turns into a
            // list. If reading or parsing throws, the catch leaves oldPhotoList as it was.
            String photoStr = lifeInfoJson.getString("photo");
            Type type = new TypeToken<List<String>>() {}.getType();
            oldPhotoList = gson.fromJson(photoStr, type);
        } catch (Exception e) {
            LogUtils.logi(TAG, "loadImageInView e", e.getMessage());
        }

        // 老图片最多显示图片的最大数量
        int maxIndex;
        // At most Config.getLifePicsLimit() old photos are shown; with a limit of 9 and 12 stored
        // photos, only the first 9 enter the grid.
        if (oldPhotoList.size() < Config.getLifePicsLimit()) {
            maxIndex = oldPhotoList.size();
        } else {
            maxIndex = Config.getLifePicsLimit();
        }
        for (int i = 0; i < maxIndex; i++) {
            ImageBean imageBean = new ImageBean(oldPhotoList.get(i));
            // This check also counts images already in the list, so the grid never grows past the
            // limit even if loading runs with entries present.
            if (selectedImages.size() < Config.getLifePicsLimit()) {
                selectedImages.add(imageBean);
            }
        }

        // A fresh adapter is set instead of only notifying, and the grid height is checked again
        // for the larger list.
        adapter = new PhotoGridAdapter(LifeModifyActivity.this);
        adapter.notifyDataSetChanged();
        noScrollgridview.setAdapter(adapter);
        updateGridHeight();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mHandler != null) {
            // Drops messages still queued when the activity is destroyed, so they are not handled
            // against a finished screen.
            mHandler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public void onBackPressed() {
        // Passing true makes the exit choice fall through to the default back behavior instead of
        // finish().
        backRemind(true);
    }
    @SuppressWarnings("ResultOfMethodCallIgnored")
    private class PhotoGridAdapter extends BaseAdapter {
        private boolean shape;

        private int selectedPosition = -1;
        private Context context;

        public boolean isShape() {
            return shape;
        }

        public void setShape(boolean shape) {
            this.shape = shape;
        }

        public PhotoGridAdapter(Context context) {
            this.context = context;
        }

        public void update() {
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            // Adds one add-button cell while under the limit. With a limit of 9, five images give
            // 6 cells, the sixth being the add button; nine images give exactly 9 cells and no add
            // button.
            return (selectedImages.size() == Config.getLifePicsLimit()) ?
                    Config.getLifePicsLimit() : (selectedImages.size() + 1);
        }

        @Override
        public Object getItem(int position) {
            // Items are identified only by position; callers look the image up in selectedImages.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        public void setSelectedPosition(int position) {
            selectedPosition = position;
        }

        public int getSelectedPosition() {
            return selectedPosition;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Standard view recycling: an inflated cell keeps its ImageView in a ViewHolder tag,
            // so reused cells skip findViewById.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_published_grida, null);
                holder = new ViewHolder();
                holder.image = (ImageView) convertView.findViewById(R.id.item_grida_image);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // The position just past the last image is the add-button cell and shows the add icon
            // instead of a photo.
            if (position == selectedImages.size()) {
                holder.image.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.icon_addpic_unfocused));
                if (position == Config.getLifePicsLimit()) {
                    holder.image.setVisibility(View.GONE);
                }
            } else {
                try {
                    ImageBean imageBean = selectedImages.get(position);
                    String path = imageBean.getPath();
                    // Paths containing either marker string are loaded by Glide as remote URLs;
                    // any other path is loaded as a local file. Both show the same placeholder
                    // while loading and on error.
                    if (path.contains("http") || path.contains("newsportal")) {
                        Glide.with(context).load(path).
                                placeholder(R.drawable.base_load_default_img).
                                error(R.drawable.base_load_default_img).
                                fitCenter().
                                into(holder.image);
                    } else {
                        Glide.with(context).load(new File(path)).
                                placeholder(R.drawable.base_load_default_img).
                                error(R.drawable.base_load_default_img).
                                fitCenter().
                                into(holder.image);
                    }
                } catch (Exception e) {
                    // A failure such as a null path is only logged, and the cell keeps whatever
                    // its recycled view already showed.
                    LogUtils.logi(TAG, "getView Glide.with  e", e.getMessage());
                }
            }
            return convertView;
        }

        private class ViewHolder {
            public ImageView image;
        }
    }

    private void updateGridHeight() {
        // Four or more images set the grid to twice the captured height. There is no branch that
        // shrinks it back, so the grid stays tall after images are removed.
        if (selectedImages.size() >= 4) {
            ViewGroup.LayoutParams layoutParams = noScrollgridview.getLayoutParams();
            layoutParams.height = photoGridHeight * 2;
            noScrollgridview.setLayoutParams(layoutParams);
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 291 && resultCode == RESULT_OK) {
            // Newly picked images are merged in: a path already in the grid is skipped, and
            // additions stop at the limit. For example, with a limit of 9 and 8 images, picking
            // two new ones adds only the first.
            List<ImageBean> images = (List<ImageBean>) data.getSerializableExtra("images");
            for (ImageBean bean : images) {
                LogUtils.log2i(TAG, "刚选中的图片 name", bean.getDisplayName(), "path", bean.getPath());
                boolean isSelected = false;
                for (ImageBean imageBean : selectedImages) {
                    if (imageBean.getPath().equals(bean.getPath()) ) {
                        isSelected = true;
                        break;
                    }
                }
                if (!isSelected && selectedImages.size() < Config.getLifePicsLimit() ) {
                    selectedImages.add(bean);
                }
            }
        } else if (requestCode == 1110 && resultCode == RESULT_OK) {
            // The browser answers with the images kept after any deletions; that list replaces
            // selectedImages wholesale.
            List<ImageBean> images = (List<ImageBean>) data.getSerializableExtra("M_LIST");
            List<String> oldTemp = new ArrayList<>();
            // A copy is taken before clearing, because oldPhotoList is rebuilt from the kept
            // images.
            for (String path : oldPhotoList) {
                oldTemp.add(path);
            }
            oldPhotoList.clear();
            selectedImages.clear();
            for (ImageBean bean : images) {
                selectedImages.add(bean);
                LogUtils.log2i(TAG, "删除操作后 name", bean.getDisplayName(), "path", bean.getPath());
                // A kept image goes back into oldPhotoList only if its path was there before. Old
                // photos deleted in the browser therefore drop out of the photo field sent later,
                // and newly picked local images stay out of it.
                for (int i = 0; i < oldTemp.size(); i++) {
                    if (bean.getPath().equals(oldTemp.get(i))) {
                        oldPhotoList.add(bean.getPath());
                        break;
                    }
                }
            }
        }

        // The grid is rebuilt after any result, including a cancelled one, so it always matches
        // selectedImages.
        adapter = new PhotoGridAdapter(LifeModifyActivity.this);
        adapter.notifyDataSetChanged();
        noScrollgridview.setAdapter(adapter);
        updateGridHeight();
    }

    protected HRootElement createFormRootElement() {
        // Builds one untitled section per key in postNodeFields, holding one element per field
        // definition. Fields whose definitions yield no element are left out.
        ArrayList<HSection> sections = new ArrayList<HSection>();
        if (postNodeFields != null) {
            try {
                Iterator<String> sections_Iterator = postNodeFields.keys();
                while (sections_Iterator.hasNext()) {
                    String key = sections_Iterator.next();
                    HSection section = new HSection("");
                    JSONObject sectionJson = postNodeFields.getJSONObject(key);
                    LogUtils.logi(TAG, "createFormRootElement section*", key);
                    Iterator<String> sectionIterator;
                    // Only section4 is iterated through DataUtil's sorted iterator; every other
                    // section keeps the JSON key order.
                    if (key.equals("section4")) {
                        sectionIterator = DataUtil.sortSectionItemIterator(sectionJson);
                    } else {
                        sectionIterator = sectionJson.keys();
                    }

                    while (sectionIterator.hasNext()) {
                        String keySub = sectionIterator.next();
                        JSONObject json = sectionJson.getJSONObject(keySub);
                        HElement hElement = genSubItemView(keySub, json);
                        if (hElement != null) {
                            section.addEl(hElement);
                        }
                    }

                    sections.add(section);
                }
            } catch (Exception e) {
                LogUtils.logi(TAG, "createFormRootElement e", e.getMessage());
            }
        }

        // Always returns a root titled with the category name, even when no sections were built.
        return new HRootElement(tname, sections);
    }

    protected void buildForm(HFormAdapter adapter, LinearLayout containerView, List<View> validationViews) {
        // Adds a header view whenever the header id changes from the previous position, so
        // consecutive elements with the same id share one header. Every element view is added, and
        // its validation view is stored at the same index in validationViews.
        long lastHeaderId = -1;
        for (int position = 0; position < adapter.getCount(); position++) {
            long headerId = adapter.getHeaderId(position);
            if (headerId != lastHeaderId) {
                View headerView = adapter.getHeaderView(position, null, containerView);
                containerView.addView(headerView);
                lastHeaderId = headerId;
            }
            View convertView = adapter.getView(position, null, containerView);
            containerView.addView(convertView);
            View validationView = adapter.getViewForValidation(convertView, position);
            validationViews.add(validationView);
        }
    }

    @SuppressWarnings("ResultOfMethodCallIgnored")
    private HElement genSubItemView(String fieldName, JSONObject json) {
        int color = MainActivity.APP_THEME_COLOR;
        HElement ret = null;
        if (json == null || fieldName == null) {
            return ret;
        }

        try {
            // type, label and require must all exist; getString and getInt throw otherwise, the
            // outer catch returns null, and the field is dropped. A require value above 0 makes
            // the element mandatory.
            String type = json.getString("type");
            String label = json.getString("label");
            boolean isRequired = json.getInt("require") > 0;

            // 去掉field_前缀
            if (fieldName.contains("field_")) {
                fieldName = fieldName.replace("field_", "");
            }

            if (type == null) {
                return ret;
            }
            String value;
            try {
                // Post values are keyed by the bare field name. A missing value becomes an empty
                // string, so the element is built blank.
                value = lifeInfoJson.getString(fieldName);
                LogUtils.log3i(TAG, "genSubItemView fieldName", fieldName, "type", type, "value", value);
            } catch (Exception e) {
                LogUtils.logi(TAG, "genSubItemView 111 e", e.getMessage());
                value = "";
            }

            if ("text".equals(type) || "string".equals(type)) {
                String keyboard = json.getString("keyboard");
                if (value != null && value.length() > 0) {
                    // A numeric element is used for the number or phone keyboards, and also for
                    // three fields by name whatever their keyboard. A non-empty value goes to the
                    // constructor that pre-fills the entry.
                    if ("number".equals(keyboard) || "phone".equals(keyboard) ||
                            "jiage".equals(fieldName) || "minday".equals(fieldName) ||
                            "indate".equals(fieldName)) {
                        ret = new HNumericElement(fieldName, label, value, "", isRequired);
                    } else {
                        ret = new HTextEntryElement(fieldName, label, value, "", isRequired);
                    }
                } else {
                    if ("number".equals(keyboard) || "phone".equals(keyboard) ||
                            "jiage".equals(fieldName) || "minday".equals(fieldName) ||
                            "indate".equals(fieldName)) {
                        ret = new HNumericElement(fieldName, label, "", isRequired);
                    } else {
                        ret = new HTextEntryElement(fieldName, label, "", isRequired);
                    }
                }
                // Only the field named email gets the email validator.
                if ("email".equals(fieldName)) {
                    ret.addValidator(new HEmailValidatorListener());
                }
                ret.setColor(color);
            } else if ("calendar".equals(type)) {
                if (value != null && value.length() > 0) {
                    // A stored date must match the yyyy-MM-dd pattern. If parse throws, the outer
                    // catch returns null and the date field disappears from the form.
                    ret = new HDatePickerElement(fieldName, label, "1990年01月01日",
                            isRequired, new SimpleDateFormat("yyyy-MM-dd").parse(value));
                } else {
                    ret = new HDatePickerElement(fieldName, label, "1990年01月01日", isRequired);
                }
                ret.setColor(color);
            } else if ("long-text".equals(type)) {
                if (value != null && value.length() > 0) {
                    ret = new HTextAreaEntryElement(fieldName, label, value, "", isRequired);
                } else {
                    ret = new HTextAreaEntryElement(fieldName, label, "", isRequired);
                }
                ret.setColor(color);
            } else if ("taxonomy-radio".equals(type)) {
                // vid is read outside the inner try, so a definition without one reaches the outer
                // catch and the field is dropped.
                int vid = json.getInt("vid");
                LogUtils.log2i(TAG, "genSubItemView fieldName", fieldName, "json*", json.toString());

                // 和HPickerElement一样...
                try {
                    if (fieldName.equals("global_placa")) {
                        // The global_placa field takes its options from the area list of the
                        // current city; every other field uses the vocabulary table under its vid.
                        JSONObject cityJson = MainActivity.lifeCityJson.getJSONObject(
                                "" + CityEnum.CURRENT_CITY_TID);
                        Iterator<String> cityAreaIter = DataUtil.sortedIterator(cityJson.keys());
                        String[] optionString= new String[cityJson.length()];
                        int index = 0, selectedIndex = -1;
                        String selectedValue = "";
                        while (cityAreaIter.hasNext()) {
                            String key = cityAreaIter.next();
                            // The stored value is an option key, and the picker shows that key's
                            // label. For example, with options {"12":"A","15":"B"} sorted as 12
                            // then 15 and a stored "15", the index is 1 and "B" is shown and set
                            // as the value.
                            if (value != null && value.equals(key)) {
                                selectedIndex = index;
                                selectedValue = cityJson.getString(key);
                            }
                            optionString[index++] = cityJson.getString(key);
                        }
                        if (selectedIndex != -1) {
                            ret = new HPickerElement(fieldName, label, selectedValue,
                                    isRequired, optionString, selectedIndex);
                            ret.setValue(selectedValue);
                        } else {
                            // When no key matches, including an empty value, the picker opens
                            // unselected and shows the select prompt followed by the label.
                            ret = new HPickerElement(fieldName, label,
                                    DataUtil.getString(getResources(), R.string.label_select) + label,
                                    isRequired, optionString);
                        }
                        ret.setColor(color);
                    } else {
                        JSONObject vidVsTidJson= MainActivity.lifeVidJson.getJSONObject("" + vid);
                        Iterator<String> vidVsTidIter = DataUtil.sortedIterator(vidVsTidJson.keys());
                        String[] optionString= new String[vidVsTidJson.length()];
                        int index = 0, selectedIndex = -1;
                        String selectedValue = "";
                        while (vidVsTidIter.hasNext()) {
                            String key = vidVsTidIter.next();
                            if (value != null && value.equals(key)) {
                                selectedIndex = index;
                                selectedValue = vidVsTidJson.getString(key);
                            }
                            optionString[index++] = vidVsTidJson.getString(key);
                        }
                        if (selectedIndex != -1) {
                            ret = new HPickerElement(fieldName, label, selectedValue,
                                    isRequired, optionString, selectedIndex);
                            ret.setValue(selectedValue);
                        } else {
                            ret = new HPickerElement(fieldName, label,
                                    DataUtil.getString(getResources(), R.string.label_select) + label,
                                    isRequired, optionString);
                        }
                        ret.setColor(color);
                    }
                } catch(Exception e){
                    // Any lookup failure, such as an unknown vid or city, drops the field without
                    // logging.
                    ret = null;
                }
            } else if ("taxonomy-dropdown".equals(type)) {
                // Same option building and preselection as the radio type; the element type is the
                // same picker too.
                int vid = json.getInt("vid");
                LogUtils.log2i(TAG, "genSubItemView fieldName", fieldName, "json*", json.toString());

                try {
                    if (fieldName.equals("global_placa")) {
                        JSONObject cityJson = MainActivity.lifeCityJson.getJSONObject(
                                "" + CityEnum.CURRENT_CITY_TID);
                        Iterator<String> cityAreaIter = DataUtil.sortedIterator(cityJson.keys());
                        String[] optionString= new String[cityJson.length()];
                        int index = 0, selectedIndex = -1;
                        String selectedValue = "";
                        while (cityAreaIter.hasNext()) {
                            String key = cityAreaIter.next();
                            if (value != null && value.equals(key)) {
                                selectedIndex = index;
                                selectedValue = cityJson.getString(key);
                            }
                            optionString[index++] = cityJson.getString(key);
                        }
                        if (selectedIndex != -1) {
                            ret = new HPickerElement(fieldName, label, selectedValue,
                                    isRequired, optionString, selectedIndex);
                            ret.setValue(selectedValue);
                        } else {
                            ret = new HPickerElement(fieldName, label,
                                    DataUtil.getString(getResources(), R.string.label_select) + label,
                                    isRequired, optionString);
                        }
                        ret.setColor(color);
                    } else {
                        JSONObject vidVsTidJson= MainActivity.lifeVidJson.getJSONObject("" + vid);
                        Iterator<String> vidVsTidIter = DataUtil.sortedIterator(vidVsTidJson.keys());
                        String[] optionString= new String[vidVsTidJson.length()];
                        int index = 0, selectedIndex = -1;
                        String selectedValue = "";
                        while (vidVsTidIter.hasNext()) {
                            String key = vidVsTidIter.next();
                            if (value != null && value.equals(key)) {
                                selectedIndex = index;
                                selectedValue = vidVsTidJson.getString(key);
                            }
                            optionString[index++] = vidVsTidJson.getString(key);
                        }
                        if (selectedIndex != -1) {
                            ret = new HPickerElement(fieldName, label, selectedValue,
                                    isRequired, optionString, selectedIndex);
                            ret.setValue(selectedValue);
                        } else {
                            ret = new HPickerElement(fieldName, label,
                                    DataUtil.getString(getResources(), R.string.label_select) + label,
                                    isRequired, optionString);
                        }
                        ret.setColor(color);
                    }
                } catch(Exception e){
                    ret = null;
                }
            } else if ("taxonomy-checkbox".equals(type)) {
                int vid = json.getInt("vid");

                try{
                    // The stored value is split into option keys by BaseUtils.strToArray. A null
                    // result becomes a single empty key, which matches no option.
                    String[] tidArray = BaseUtils.strToArray(value);
                    if (tidArray == null) {
                        tidArray = new String[1];
                        tidArray[0] = "";
                    }

                    ArrayList<String> selectedTidList = new ArrayList<>();
                    for (String tid : tidArray) {
                        selectedTidList.add(tid);
                    }

                    String displayValue = "";
                    JSONObject vidVsTidJson = MainActivity.lifeVidJson.getJSONObject("" + vid);
                    LogUtils.logi(TAG, "vidVsTidJson", vidVsTidJson.toString());

                    Iterator<String> vocabularyIt = DataUtil.sortedIterator(vidVsTidJson.keys());
                    String[] optionString = new String[vidVsTidJson.length()];
                    ArrayList<Integer> selectedIndexs = new ArrayList<>();

                    int index = 0;
                    while (vocabularyIt.hasNext()) {
                        String key = vocabularyIt.next();

                        // 选中
                        for (String selectedTid : selectedTidList) {
                            if (selectedTid.equals(key)) {
                                // Every option whose key is among the stored keys is checked, and
                                // its label is joined into the displayed text. For example, stored
                                // keys 3 and 7 with labels X and Y give "X, Y".
                                selectedIndexs.add(index);

                                // 选择对应的名称
                                if (displayValue.equals("")) {
                                    displayValue = vidVsTidJson.getString(key);
                                } else {
                                    displayValue += ", " + vidVsTidJson.getString(key);
                                }
                                break;
                            }
                        }
                        optionString[index++] = vidVsTidJson.getString(key);
                    }

                    // With nothing checked, the element shows the select prompt; otherwise it
                    // shows the joined labels as its value.
                    if (selectedIndexs.size() == 0) {
                        ret = new HCheckBoxElement(fieldName, label,
                                DataUtil.getString(getResources(), R.string.label_select) + label,
                                isRequired, optionString);
                    } else {
                        ret = new HCheckBoxElement(fieldName, label, displayValue, isRequired,
                                optionString, selectedIndexs);
                        ret.setValue(displayValue);
                    }
                    ((HCheckBoxElement)ret).setOkLabel(
                            DataUtil.getString(getResources(), R.string.btn_ok));
                    ((HCheckBoxElement)ret).setCancelLabel(
                            DataUtil.getString(getResources(), R.string.btn_cancel));
                    ret.setColor(color);
                }catch(Exception e){
                    ret = null;
                }
            }
        } catch (Exception e) {
            LogUtils.logi(TAG, "genSubItemView e", e.getMessage());
            return null;
        }

        return ret;
    }

    public void modifyPost() {
        // Images are uploaded and the post is sent only when every form element passes validation.
        boolean isValid = checkFormData();

        if (!isValid) { // 验证失败
            displayFormErrorMsg(DataUtil.getString(getResources(), R.string.msg_error),
                    DataUtil.getString(getResources(), R.string.alert_form_error));
        } else {
            upLoadImage();
        }
    }

    private boolean checkFormData() {
        // saveData runs first, so every element holds the current UI input before it is validated.
        saveData();

        boolean hasErrors = false;
        if (formAdapter != null && formViews != null) {
            for (int position = 0; position < formAdapter.getCount(); position++) {
                // formViews.get(position) relies on buildForm having added exactly one validation
                // view per adapter position, in order.
                View validationView = formViews.get(position);
                HElement el = (HElement) formAdapter.getItem(position);
                ValidationStatus valStatus = el.doValidationForUI(validationView);
                if (valStatus != null) {
                    // The errors are OR-ed, so validation runs on every element instead of
                    // stopping at the first invalid one.
                    hasErrors |= valStatus.isInvalid();
                }
            }

            if (hasErrors) {
                return false;
            }
        } else {
            if (hasErrors) {
                return false;
            }
        }
        return true;
    }

    public void saveData() {
        if (formAdapter != null && formViews != null) {
            // Copies each view's input into its element; getMultipartBody later reads these saved
            // values.
            for (int position = 0; position < formAdapter.getCount(); position++) {
                View validationView = formViews.get(position);
                HElement el = (HElement) formAdapter.getItem(position);
                el.saveValueFromUI(validationView);
            }
        }
    }

    public void displayFormErrorMsg(String title, String msg) {
        AlertDialog.Builder errAlert = new AlertDialog.Builder(this);
        errAlert.setTitle(title);
        errAlert.setMessage(msg);
        // The OK button has an empty listener; tapping it only closes the dialog.
        errAlert.setPositiveButton(DataUtil.getString(getResources(), R.string.btn_ok),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                    }
                });
        errAlert.show();
    }

    private void okHttpLifeInfo(final Handler handler) {
        // The endpoint and body depend on fromYellowPage. The call is asynchronous and reports
        // back only through handler.
        Request request = new Request.Builder()
                .url(getLifeInfoUrl())
                .post(getLifeInfoRequestBody()).build();

        LogUtils.logi(TAG, "okHttpLifeInfo url", getLifeInfoUrl());

        Call call = OkHttpUtils.getInstance().newCall(request);
        call.enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                handler.sendEmptyMessage(OkHttpUtils.OKHTTP_FAILURE_MSG);
                LogUtils.logi(TAG, "okHttp 网络问题 获取帖子详情失败！", "");
            }

            @Override
            public void onResponse(Call call, okhttp3.Response response) throws IOException {
                if (response.isSuccessful()) {
                    try {
                        String resultStr = response.body().string();
                        LogUtils.logi(TAG, "okHttp 获取帖子详情成功 response", new JSONObject(resultStr).toString());
                        JSONObject resultData = new JSONObject(resultStr).getJSONObject("data");
                        // Only the data.info object is kept. Any parsing failure is reported as
                        // the same failure message as a network error.
                        lifeInfoJson = resultData.getJSONObject("info");
                        handler.sendEmptyMessage(LOAD_INFO_MSG);
                    } catch (Exception e) {
                        handler.sendEmptyMessage(OkHttpUtils.OKHTTP_FAILURE_MSG);
                        LogUtils.logi(TAG, "okHttp 获取帖子详情失败 e", e.getMessage());
                    }
                } else {
                    handler.sendEmptyMessage(OkHttpUtils.OKHTTP_FAILURE_MSG);
                    LogUtils.logi(TAG, "okHttp 获取帖子详情失败");
                    // A non-success response is closed explicitly, since its body is never read.
                    response.close();
                }
            }
        });
    }

    private String getLifeInfoUrl() {
        return fromYellowPage ? "https://app.newsportal.example/yellowpage/detail/" :
                "https://app.newsportal.example/bread/detail/";
    }

    private RequestBody getLifeInfoRequestBody() {
        if (_id == null) {
            // A null id is replaced with an empty string, so the id parameter is always sent.
            _id = "";
        }

        RequestBody requestBody;
        if (fromYellowPage) { // 黄页
            // The yellow-page body leaves out the type parameter that the life body sends.
            requestBody = new FormBody.Builder()
                    .add("id", _id)
                    .add("token", LoginUser.TOKEN)
                    .add("flag", lifePositionFlag).add("sbID", BaseUtils.getImei(this))
                    .build();
        } else { // 生活
            requestBody = new FormBody.Builder()
                    .add("id", _id)
                    .add("type", lifetype)
                    .add("token", LoginUser.TOKEN)
                    .add("flag", lifePositionFlag).add("sbID", BaseUtils.getImei(this))
                    .build();
        }

        return requestBody;
    }

    // 帖子字段获取
    private void okHttpGetNodeSection(final Handler handler, String url) {

        RequestBody requestBody = new FormBody.Builder()
                .add("sid", fromYellowPage ? APIUtils.YELLOW_SID : ("" + tid))
                .add("num", "").build();

        Request request = new Request.Builder().url(url).post(requestBody).build();
        LogUtils.logi(TAG, "okHttp GetNodeFields url", url);
        Call call = OkHttpUtils.getInstance().newCall(request);
        call.enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtils.logi(TAG, "okHttp 网络问题 请求失败！", "");
            }

            @Override
            public void onResponse(Call call, okhttp3.Response response) throws IOException {
                if (response.isSuccessful()) {
                    try {
                        String resultStr = response.body().string();
                        // Replaces postNodeFields wholesale with the reply's data object before
                        // the form is built.
                        postNodeFields = new JSONObject(resultStr).getJSONObject("data");

                        LogUtils.logi(TAG, "获取 node_fields 请求成功", postNodeFields.toString());
                        handler.sendEmptyMessage(GET_NODE_MSG);
                    } catch (Exception e) {
                        LogUtils.logi(TAG, "okHttp 请求失败 e", e.getMessage());
                    }
                } else {
                    LogUtils.logi(TAG, "okHttp 请求失败");
                    response.close();
                }
            }
        });
    }

    private void upLoadImage() {
        if (progressDialog == null) {
            // The dialog is created once and reused on later submits. It cannot be cancelled, so
            // only the upload and post callbacks close it.
            progressDialog = new ProgressDialog(this);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setCancelable(false);
            progressDialog.setCanceledOnTouchOutside(false);
        }
        progressDialog.show();

        // removeDuplicate takes every photo already in oldPhotoList out of selectedImages, so only
        // new or hosted images outside that list are counted or uploaded below.
        removeDuplicate();

        if (selectedImages.size() > 0) {
            photoList.clear();

            oldsize = 0;
            for (int i = 0; i < selectedImages.size(); i++) { // 有更改的图片才上传
                String path = selectedImages.get(i).getPath();

                // 重新选择的图片
                if (!path.contains("http") && !path.contains("newsportal")) {
                    // A local path is uploaded as base64; the hosted path it returns arrives in
                    // mHandler as UPDATE_IMAGE_MSG.
                    okHttpUpImage(mHandler, i);
                } else {
                    // Hosted images are not uploaded again. When every remaining image is hosted,
                    // the post is sent here, because no upload reply will trigger it.
                    oldsize++;
                    // 老图片
                    if (oldsize == selectedImages.size()) {
                        okHttpAddPostInfo(mHandler);
                    }
                }
            }
        } else {
            photoList.clear();
            // With no images left after removeDuplicate, the post is sent at once and its photo
            // field carries only oldPhotoList.
            okHttpAddPostInfo(mHandler);
        }
    }

    private void okHttpUpImage(final Handler handler, final int index) {
        progressDialog.setMessage("图片上传中...");
        String bitPath = selectedImages.get(index).getPath();
        LogUtils.log2i(TAG, "index", "" + index, "index bitPath", bitPath);
        RequestBody requestBody = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("token", LoginUser.TOKEN)
                .addFormDataPart("base64", getBase64String(index))
                .build();

        Request request = new Request.Builder().url("https://app.newsportal.example/upfile/imgup/").post(requestBody).build();

        Call call = OkHttpUtils.getInstance().newCall(request);
        call.enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtils.logi(TAG, "网络问题 帖子图片 更新失败！", "");
                // Any upload failure dismisses the dialog, and the post is not sent for that
                // submit.
                progressDialog.dismiss();
            }

            @Override
            public void onResponse(Call call, okhttp3.Response response) throws IOException {
                if (response.isSuccessful()) {
                    try {
                        String resultStr = response.body().string();
                        // The reply's data string is the hosted path of the uploaded image.
                        String photo = new JSONObject(resultStr).getString("data");
                        Message message = new Message();
                        message.obj = photo;
                        message.what = UPDATE_IMAGE_MSG;
                        handler.sendMessage(message);
                    } catch (Exception e) {
                        LogUtils.logi(TAG, "帖子图片 更新失败 e", e.getMessage());
                        progressDialog.dismiss();
                    }
                } else {
                    LogUtils.logi(TAG, "帖子图片 更新失败");
                    response.close();
                    progressDialog.dismiss();
                }
            }
        });
    }

    // 获取图片的base64
    private String getBase64String(int index) {
        String base64String = "";
        try {
            ImageBean imageBean = selectedImages.get(index);
            if (imageBean != null) {
                Bitmap bitmap = BitmapUtils.revisionImageSize(imageBean.getPath());
                // A decoded bitmap larger than 2*1024*1024 = 2,097,152 bytes is compressed before
                // encoding.
                if (BitmapUtils.byteSizeOf(bitmap) > (2*1024*1024)) {
                    bitmap = BitmapUtils.compressBitmap(bitmap);
                }

                FieldImageBean fieldImageBean = new FieldImageBean();
                fieldImageBean.setWidth(bitmap.getWidth());
                fieldImageBean.setHeight(bitmap.getHeight());
                // Any failure while decoding or encoding is logged and yields an empty string.
                base64String = ImageUtil.encodeTobase64(bitmap);
            }
        } catch (Exception e) {
            LogUtils.logi(TAG, "getBase64String e", e.getMessage());
        }
        return base64String;
    }

    private MultipartBody.Builder getMultipartBody() {
        // Old hosted photos go first, so the photo field lists kept old photos and then new
        // uploads in the order their replies arrived.
        photoList.addAll(0, oldPhotoList);
        for (String s : photoList) {
        }

        // Fixed fields go first: post id, token, the version string, category tid, current city
        // id, the comma-joined photo list, ip and device id.
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("_id", _id)
                .addFormDataPart("token", LoginUser.TOKEN)
                .addFormDataPart("version", "440")
                .addFormDataPart("classify", "" + tid)
                .addFormDataPart("domain_id", "" + CityEnum.CURRENT_CITY_TID)
                .addFormDataPart("photo", listToString(photoList))
                .addFormDataPart("ip", BaseUtils.getIp(this))
                .addFormDataPart("iplocation", "")
                .addFormDataPart("sbID", BaseUtils.getImei(this));

        // A null formAdapter ends the loop at once, so only the fixed fields are sent.
        for (int position = 0; formAdapter != null && position < formAdapter.getCount(); position++) {
            try {
                HElement hElement = (HElement) formAdapter.getItem(position);
                int type = hElement.getElType();
                String filedName = hElement.getKey();

                // 添加field_前缀
                if (!filedName.contains("field_")) {
                    // Element keys are bare names, while definitions use the field_ prefix, so the
                    // prefix is added back before the lookup.
                    filedName = "field_" + filedName;
                }

                JSONObject filedJson = null;
                Iterator<String> nodeIterator = postNodeFields.keys();
                LogUtils.log3i(TAG, "hElement bef filedName", filedName, "getValue",
                        hElement.getValue(), "getElType", "" + type);
                // Every section is searched, and the first one that holds the key supplies the
                // definition.
                while (nodeIterator.hasNext()) {
                    try {
                        String key = nodeIterator.next();
                        JSONObject sectionJson = postNodeFields.getJSONObject(key);

                        if (sectionJson.has(filedName)) {
                            filedJson = sectionJson.getJSONObject(filedName);
                            break;
                        }
                    } catch (Exception e) {
                        LogUtils.logi(TAG, "postNodeFields keys e", e.getMessage());
                    }
                }

                // 去掉field_前缀
                if (filedName.contains("field_")) {
                    filedName = filedName.replace("field_", "");
                }

                // An element whose key is found in no section is not sent.
                if (filedJson != null) {
                    LogUtils.logi(TAG, "HElementType.PICKER_EL filedJson", filedJson.toString());
                    LogUtils.log3i(TAG, "hElement filedName", filedName,
                            "getValue", hElement.getValue(),
                            "getElType", "" + type);

                    switch (type) {
                        // Text, numeric, date and multi-line entries are sent as their raw saved
                        // value under the bare field name.
                        case HElementType.TEXT_ENTRY_EL:
                        case HElementType.NUMERIC_ENTRY_EL:
                        case HElementType.DATE_ENTRY_EL:
                        case HElementType.MULTI_LINES_TEXT_ENTRY_EL:
                            String inputValue = hElement.getValue();
                            builder.addFormDataPart(filedName, inputValue);
                            break;
                        case HElementType.PICKER_EL:
                            String picValue = hElement.getValue();
                            String picTid;
                            if (filedName.equals("global_placa")) {
                                // A picker holds a display label, so it is mapped back to an id;
                                // global_placa uses the city lookup and every other picker the
                                // general one.
                                picTid = TidUtils.getCityTidByValue(picValue);
                            } else {
                                picTid = TidUtils.getTidByValue(picValue);
                            }

                            builder.addFormDataPart(filedName, picTid); // tid
                            break;
                        case HElementType.CHECKBOX_EL:
                            // The checkbox's joined labels are mapped back to ids within its
                            // vocabulary vid and sent comma-joined.
                            String vid = filedJson.getString("vid");
                            // tids以逗号分隔的格式(1254,1219,1234)
                            String[] ckbTidArray = TidUtils.getTidByArray(hElement.getValue(), vid);
                            builder.addFormDataPart(filedName, arrayToString(ckbTidArray));
                            break;
                        default:
                            break;
                    }
                }
            } catch (Exception e) {
                // A failure here skips only this element; the rest of the form is still added.
                LogUtils.logi(TAG, "getMultipartBody e", e.getMessage());
            }
        }

        return builder;
    }

    private String listToString(List<String> strList) {
        // Joins with commas and then strips every space. For example, ["a", "b c"] becomes "a,bc",
        // and an empty list gives an empty string.
        String selectedStr = "";
        for (int i = 0 ; i < strList.size(); i++) {
            if (i < strList.size() - 1) {
                selectedStr += (strList.get(i) + ",");
            } else {
                selectedStr += strList.get(i);
            }
        }
        selectedStr = selectedStr.trim().replace(" ", "");
        LogUtils.logi(TAG, "listToString", selectedStr);
        return selectedStr;
    }

    private String arrayToString(String[] ckbTidArray) {
        // Joins with commas and keeps spaces; ["12", "34"] gives "12,34", and an empty array gives
        // an empty string.
        String selectedValues = "";
        for (int i = 0; i < ckbTidArray.length; i++) {
            if (i < ckbTidArray.length - 1) {
                selectedValues += (ckbTidArray[i] + ",");
            } else {
                selectedValues += ckbTidArray[i];
            }
        }
        LogUtils.logi(TAG, "HElementType.CHECKBOX_EL = 7 arrayToString", selectedValues);
        return selectedValues;
    }

    private String getPostUrl() {
        // The same add endpoints serve this edit; the existing post is identified by the _id part
        // in the body.
        return fromYellowPage ? "https://app.newsportal.example/user/add_yellowpage/" :
                "https://app.newsportal.example/user/addposts/";
    }

    private void okHttpAddPostInfo(final Handler handler) {
        progressDialog.setMessage("详情信息更新中...");
        // getMultipartBody prepends oldPhotoList to photoList, so it is called exactly once per
        // submit, at this point.
        RequestBody requestBody = getMultipartBody().build();
        Request request = new Request.Builder()
                .url(getPostUrl())
                .post(requestBody).build();

        Call call = OkHttpUtils.getInstance().newCall(request);
        call.enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtils.logi(TAG, "网络问题 帖子内容 更新失败！", "");
                progressDialog.dismiss();
            }

            @Override
            public void onResponse(Call call, okhttp3.Response response) throws IOException {
                if (response.isSuccessful()) {
                    try {
                        String resultStr = response.body().string();
                        JSONObject resultJson = new JSONObject(resultStr);

                        // A reply counts as success only when status is the string "200". Any
                        // other status sends the server's msg as UPDATE_INFO_FAIL.
                        if (!resultJson.getString("status").equals("200")) {
                            Message message = new Message();
                            String resultMsg = resultJson.getString("msg");
                            message.obj = resultMsg;
                            message.what = UPDATE_INFO_FAIL;
                            handler.sendMessage(message);
                        } else {
                            LogUtils.logi(TAG, "帖子内容 更新成功 resultJson", resultJson.toString());
                            Message message = new Message();
                            message.obj = resultJson;
                            message.what = UPDATE_INFO_MSG;
                            handler.sendMessage(message);
                        }

                    } catch (Exception e) {
                        LogUtils.logi(TAG, "帖子内容 更新失败 e", e.getMessage());
                        // A body that is not JSON, or that lacks status or msg, dismisses the
                        // dialog without any message to the user.
                        progressDialog.dismiss();
                    }
                } else {
                    LogUtils.logi(TAG, "帖子内容 更新失败");
                    response.close();
                    progressDialog.dismiss();
                }
            }
        });
    }

    private void publishCompleted(String _id, String path, String title, String description) {
        // Broadcasts the publish-success action before opening the completion screen with the id,
        // share path, description, title and category.
        sendBroadcast(new Intent().setAction("au.com.valtevio.today.publish.success.ACTION"));
        Intent intent = new Intent(this, PublishCompletedActivity.class);
        intent.putExtra("_id", _id);
        intent.putExtra("share_path", path);
        intent.putExtra("share_description", description);
        // Because removeDuplicate has already run, the first entry here is a new or non-old image.
        // Without one, the first kept old photo is used instead, and with neither, no share image
        // is sent.
        if (selectedImages.size() > 0) {
            LogUtils.logi(TAG, "selectedImages.get(0).getPath()", selectedImages.get(0).getPath());
            intent.putExtra("share_img", selectedImages.get(0).getPath());
        } else if (oldPhotoList.size() > 0) {
            LogUtils.logi(TAG, "oldPhotoList.get(0)", oldPhotoList.get(0));
            intent.putExtra("share_img", oldPhotoList.get(0));
        }

        intent.putExtra("title", title);
        intent.putExtra("tid", tid);
        intent.putExtra("tname", tname);
        intent.putExtra("fromPublish", true);
        intent.putExtra("from_yellow_page", fromYellowPage);
        intent.putExtra("no_au", "0");
        BaseUtils.startActivity(this, intent, true);
    }

    private void removeDuplicate() {
        // For each old path, at most one matching grid image is removed. The break right after
        // remove ends the inner for-each before its iterator advances again, which the list
        // requires after a structural change.
        for (String path : oldPhotoList) {
            for (ImageBean bean : selectedImages) {
                if (bean.getPath().equals(path)) {
                    selectedImages.remove(bean);
                    LogUtils.logi(TAG, "上传图片去重 selectedImages removeDuplicate");
                    break;
                }
            }
        }
    }

    @Override
    // 存储权限回调方法:requestCode 先校验是哪一个requestPermissions的权限回调
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        Log.i("devlog", "LifeModifyActivity, requestCode = " + requestCode);
        // Only code 63, the storage request from the grid click, is handled here, and only the
        // first grant result is checked.
        if (requestCode == 63) {
            // 如果用户同意
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED){
                Log.i("devlog", "LifeModifyActivity, 用户 同意 存储权限");
                // The tapped position is not kept, so a grant opens the picker when the grid is
                // empty and otherwise opens the browser at the first image.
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
                Toast.makeText(this, "App没打开存储权限", Toast.LENGTH_SHORT).show();
                Log.i("devlog", "LifeModifyActivity, 用户 没同意 存储权限");
            }
        }
    }

    private void backRemind(final boolean isOnBackPressed) {
        // Custom confirm dialog: the ok_go button, labelled to continue editing, only closes it,
        // and the cancel button, labelled to exit, leaves the screen without saving.
        final Dialog dialog = new Dialog(this, R.style.MediaTodayDialog);
        final View dialogview = LayoutInflater.from(this).inflate(R.layout.apply_job_confirm_dialog, null);
        dialog.setContentView(dialogview);
        final WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        // The dialog is the screen width minus 96dp, converted to pixels.
        params.width = getResources().getDisplayMetrics().widthPixels - BaseUtils.dip2px(this, 96F);
        dialog.getWindow().setAttributes(params);
        ((TextView)dialogview.findViewById(R.id.title)).setText("退出此次编辑？");
        ((TextView)dialogview.findViewById(R.id.message)).setText("退出后内容将不会被保存");

        TextView ok_go = (TextView) dialogview.findViewById(R.id.ok_go);
        ok_go.setText("继续编辑");
        TextView cancel = (TextView) dialogview.findViewById(R.id.cancel);
        cancel.setText("退出");

        ok_go.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (isOnBackPressed) {
                    // Calls the superclass directly, because this class's onBackPressed opens this
                    // same dialog again.
                    LifeModifyActivity.super.onBackPressed();
                } else {
                    finish();
                }
            }
        });
        dialog.show();
    }
}
