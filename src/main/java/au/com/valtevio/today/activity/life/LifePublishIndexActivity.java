/*
 * Shows a menu of post categories and sends each choice to the screen that publishes it.
 * Classified tiles call publish, which needs a logged-in user with a numeric mobile number before
 * it opens LifePublishActivity with a tid and label. Otherwise it shows the login dialog or offers
 * to bind a number. The ten yellow buttons open one shared Dialog of sub-items. Picking a sub-item
 * saves its tid and text in fields and posts the login token to the verify URL on a background
 * thread. The reply reaches mHandler on the main thread, which shows a certification prompt, calls
 * publish or shows a toast.
 */
package au.com.valtevio.today.activity.life;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import au.com.valtevio.today.LoginUser;
import au.com.valtevio.today.R;
import au.com.valtevio.today.UserLoginConfirmDialog;
import au.com.valtevio.today.activity.BindMobileActivity;
import au.com.valtevio.today.activity.CertificationActivity;
import au.com.valtevio.today.activity.TucaoPublishActivity;
import au.com.valtevio.today.activity.report.BaoliaoActivity;
import au.com.valtevio.today.utils.APIUtils;
import au.com.valtevio.today.utils.BaseUtils;
import au.com.valtevio.today.utils.LogUtils;
import au.com.valtevio.today.utils.OkHttpUtils;
import au.com.valtevio.today.utils.TidUtils;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * The activity is its own click listener for the ten yellow buttons and for every dialog sub-item,
 * so one switch in onClick handles both levels; the other tiles get anonymous listeners in
 * initComponent.
 */
public class LifePublishIndexActivity extends AppCompatActivity implements View.OnClickListener {
    private LinearLayout ll_house_rent;

    private LinearLayout ll_house_wanted;
    private LinearLayout ll_job_information;
    private LinearLayout ll_business_for_sale;
    private LinearLayout ll_flea_market;
    private LinearLayout ll_pet_market;
    private LinearLayout ll_car_sale;
    private LinearLayout ll_text_books;
    private LinearLayout ll_friends;

    /**
     * These labels go to publish as the display name, paired with the TidUtils constant of the
     * same tile, and reach LifePublishActivity as the tname extra.
     */
    private String house_rent = "房屋出租";
    private String house_wanted = "房屋求租";
    private String job_information = "招聘信息";
    private String business_for_sale = "生意转让";
    private String flea_market = "交易市场";
    private String pet_market = "宠物交易";
    private String car_sale = "汽车买卖";
    private String text_books = "教科书";
    private String friends = "同城交友";

    /**
     * tid and tname hold the dialog sub-item last picked in onClick. The network reply and
     * mHandler read them later, so a second pick made before the reply arrives replaces them, and
     * the reply is handled with the newer values.
     */
    private int tid;
    private String tname;
    private LinearLayout m_ll_takeaway;
    private LinearLayout m_ll_baoliao;
    private LinearLayout m_ll_tucao;
    private LinearLayout m_ll_food;
    /**
     * One Dialog is shared by all ten yellow categories. It is created on the first
     * openPublishDialog call and given new content on each later call.
     */
    private Dialog mPublishItemDialog;

    /**
     * Used as the log tag and also sent as the from_tag extra when publish opens
     * LifePublishActivity.
     */
    public static final String TAG = "LifePublishIndexActivity";

    /**
     * 申请认证
     */
    private static final int NO_VERIFY_RESUME = 371;
    /**
     * The field is set while the activity is built on the main thread, so this Handler with no
     * Looper argument binds to the main Looper. It is how the verify reply, which arrives on an
     * OkHttp worker thread, gets to code that shows dialogs and toasts.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case NO_VERIFY_RESUME:
                    // msg.obj carries the Integer boxed in okHttpVerify, so this cast unboxes it.
                    // The tid and tname used below come from the fields, not from the message.
                    int status = (int) msg.obj;

                    LogUtils.log3i(TAG, "status", status + "", "tid", tid + "", "tname", tname);
                    // Only four server codes are handled. 200 may show the certification prompt,
                    // 201 goes on to publish, and 202 and 404 show a toast. Any other status does
                    // nothing visible.
                    if (status == 200) {
                        //未认证
                        boolean fromYellowPage = BaseUtils.isFromYellowPage(tid);
                        // When BaseUtils.isFromYellowPage is false for the stored tid, status 200
                        // shows nothing at all.
                        if (fromYellowPage) {
                            final Dialog dialog = new Dialog(LifePublishIndexActivity.this,
                                    R.style.MediaTodayDialog);
                            View dialogview = LayoutInflater.from(LifePublishIndexActivity.this)
                                    .inflate(R.layout.yellow_v_apply_dialog, null);
                            dialog.setContentView(dialogview);

                            dialogview.findViewById(R.id.positive_button).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent intent = new Intent(LifePublishIndexActivity.this, CertificationActivity.class);
                                    // CLEAR_TOP with SINGLE_TOP reuses a CertificationActivity
                                    // already in the task and drops the activities above it,
                                    // instead of stacking a second copy.
                                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                    BaseUtils.startActivity(LifePublishIndexActivity.this, intent);
                                    dialog.dismiss();
                                }
                            });

                            dialogview.findViewById(R.id.negative_button).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dialog.dismiss();
                                }
                            });
                            dialog.show();
                        }
                    } else if (status == 201) {
                        // Here publish runs on the main thread with the saved tid and tname. It
                        // checks login and the mobile number again, so a user who passed this
                        // check can still be sent to bind a number.
                        publish(tid, tname);
                    } else if (status == 202) {
                        //审核中
                        Toast.makeText(LifePublishIndexActivity.this, "正在审核中", Toast.LENGTH_SHORT).show();
                    } else if (status == 404) {
                        //不允许申请
                        Toast.makeText(LifePublishIndexActivity.this, "不允许申请", Toast.LENGTH_SHORT).show();
                    }
                    break;
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_life_publish_index);
        BaseUtils.initToobarBar(this, R.id.app_toolbar);
        TextView tv_title = (TextView) findViewById(R.id.head_title);
        tv_title.setText("选择发布类别");
        // Must run after setContentView, because it looks up the tiles in the inflated layout.
        initComponent();

        // Only the ten top-level yellow buttons are wired here. The sub-item ids in onClick exist
        // only in the dialog layouts and get their listener in openPublishDialog.
        findViewById(R.id.yellow_car).setOnClickListener(this);
        findViewById(R.id.yellow_professional).setOnClickListener(this);
        findViewById(R.id.yellow_electronic).setOnClickListener(this);
        findViewById(R.id.yellow_materials).setOnClickListener(this);
        findViewById(R.id.yellow_decoration).setOnClickListener(this);
        findViewById(R.id.yellow_outdoor).setOnClickListener(this);
        findViewById(R.id.yellow_train).setOnClickListener(this);
        findViewById(R.id.yellow_pet).setOnClickListener(this);
        findViewById(R.id.yellow_clean).setOnClickListener(this);
        findViewById(R.id.yellow_other).setOnClickListener(this);
    }

    /**
     * Wires the classified tiles to publish, each with its TidUtils constant and label. It also
     * wires the takeaway, tucao, food and baoliao tiles to their own screens, and the back button.
     */
    private void initComponent() {
        ll_house_rent = (LinearLayout) findViewById(R.id.ll_house_rent);
        ll_house_rent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // For example, a tap here calls publish(TidUtils.RENT, house_rent). A logged-in
                // user with a numeric mobile then gets LifePublishActivity with those two values
                // as extras.
                publish(TidUtils.RENT, house_rent);
            }
        });
        ll_house_wanted = (LinearLayout) findViewById(R.id.ll_house_wanted);
        ll_house_wanted.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                publish(TidUtils.FORRENT, house_wanted);
            }
        });
        ll_job_information = (LinearLayout) findViewById(R.id.ll_job_information);
        ll_job_information.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                publish(TidUtils.JOBINFO, job_information);
            }
        });
        ll_business_for_sale = (LinearLayout) findViewById(R.id.ll_business_for_sale);
        ll_business_for_sale.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                publish(TidUtils.BUSINESS, business_for_sale);
            }
        });
        ll_flea_market = (LinearLayout) findViewById(R.id.ll_flea_market);
        ll_flea_market.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                publish(TidUtils.MARKET, flea_market);
            }
        });
        // The pet tile is found by R.id.ll_pet, not by an id matching the field name.
        ll_pet_market = (LinearLayout) findViewById(R.id.ll_pet);
        ll_pet_market.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                publish(TidUtils.PET_MARKET, pet_market);
            }
        });
        ll_car_sale = (LinearLayout) findViewById(R.id.ll_car_sale);
        ll_car_sale.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                publish(TidUtils.CARS, car_sale);
            }
        });
        ll_text_books = (LinearLayout) findViewById(R.id.ll_text_books);
        ll_text_books.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                publish(TidUtils.BOOK, text_books);
            }
        });
        ll_friends = (LinearLayout) findViewById(R.id.ll_friends);
        ll_friends.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                publish(TidUtils.DATING, friends);
            }
        });
        m_ll_takeaway = (LinearLayout) findViewById(R.id.ll_takeaway);
        m_ll_takeaway.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Takeaway checks only login, not the mobile number that publish requires.
                if(BaseUtils.isUserLogin(LifePublishIndexActivity.this)){
                    Intent intent = new Intent(LifePublishIndexActivity.this,
                            TakeawayPublishStoreActivity.class);
                    BaseUtils.startActivity(LifePublishIndexActivity.this, intent);
                }else {
                    new UserLoginConfirmDialog(LifePublishIndexActivity.this,R.style.MediaTodayDialog).show();
                }

            }
        });

        m_ll_baoliao = (LinearLayout) findViewById(R.id.ll_baoliao);
        // Unlike the tiles around it, this one opens BaoliaoActivity with no login check here.
        m_ll_baoliao.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(LifePublishIndexActivity.this, BaoliaoActivity.class);
                BaseUtils.startActivity(LifePublishIndexActivity.this,intent);
            }
        });
        m_ll_tucao = (LinearLayout) findViewById(R.id.ll_tucao);
        m_ll_tucao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tucao and food both open TucaoPublishActivity. They differ only in the classify
                // extra, "1500858237" here and "2018" below, so that string alone tells the two
                // apart.
                if (BaseUtils.isUserLogin(LifePublishIndexActivity.this)) {
                    Intent intent = new Intent(LifePublishIndexActivity.this, TucaoPublishActivity.class);
                    intent.putExtra("isanim", false);
                    intent.putExtra("classify", "1500858237");
                    BaseUtils.startActivity(LifePublishIndexActivity.this, intent);
                } else {
                    new UserLoginConfirmDialog(LifePublishIndexActivity.this, R.style.MediaTodayDialog).show();
                }
            }
        });
        m_ll_food = (LinearLayout) findViewById(R.id.ll_food);
        m_ll_food.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (BaseUtils.isUserLogin(LifePublishIndexActivity.this)) {
                    Intent intent = new Intent(LifePublishIndexActivity.this, TucaoPublishActivity.class);
                    intent.putExtra("isanim", false);
                    intent.putExtra("classify", "2018");
                    BaseUtils.startActivity(LifePublishIndexActivity.this, intent);
                } else {
                    new UserLoginConfirmDialog(LifePublishIndexActivity.this, R.style.MediaTodayDialog).show();
                }
            }
        });
        // Back just finishes this activity; no state is saved.
        findViewById(R.id.backBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Each classified tile comes through here, and so does status 201 from the verify call. It
     * needs login and a mobile number that is non-empty and passes BaseUtils.isNumeric. Failing
     * login shows the login dialog, and a bad number leads to bindMobile. Only when both pass does
     * it start LifePublishActivity.
     */
    public void publish(int tid, String name) {
        if (BaseUtils.isUserLogin(this)) {
            // Read only after the login check, so LOGIN_USER_BEAN is used only once the user
            // counts as logged in.
            String mobile = LoginUser.LOGIN_USER_BEAN.getMobile();
            LogUtils.log3i(TAG, "publish name", name, "tid ", tid + "", "mobile ", mobile);
            // An empty number and one rejected by isNumeric take the same path, so the user is
            // asked to bind a number either way.
            if (BaseUtils.isEmptyStr(mobile)) {
                bindMobile();
            } else {
                boolean numeric = BaseUtils.isNumeric(mobile);
                if (!numeric) {
                    bindMobile();
                } else {
                    if (BaseUtils.isUserLogin(LifePublishIndexActivity.this)) {
                        Intent i = new Intent(this, LifePublishActivity.class);
                        i.putExtra("tid", tid);
                        i.putExtra("tname", name);
                        i.putExtra("from_tag", LifePublishIndexActivity.TAG);
                        BaseUtils.startActivity(LifePublishIndexActivity.this, i);
                    } else {
                        new UserLoginConfirmDialog(this, R.style.MediaTodayDialog).show();
                    }
                }
            }
        } else {
            new UserLoginConfirmDialog(this, R.style.MediaTodayDialog).show();
        }
    }

    @Override
    public void onClick(View view) {
        // Top-level yellow ids open a category dialog. Sub-item ids, found only inside those
        // dialogs, start the certification check.
        switch (view.getId()) {
            case R.id.yellow_car:
                // The string label must match a branch in openPublishDialog exactly, because it
                // alone decides which sub-items in the new layout get a listener.
                openPublishDialog(R.layout.yellow_car_service_dialog, "car");
                break;

            case R.id.yellow_professional:
                openPublishDialog(R.layout.yellow_professional_dialog, "professional");
                break;

            case R.id.yellow_electronic:
                openPublishDialog(R.layout.yellow_electronic_dialog, "electronic");
                break;

            case R.id.yellow_materials:
                openPublishDialog(R.layout.yellow_materials_dialog, "materials");
                break;

            case R.id.yellow_decoration:
                openPublishDialog(R.layout.yellow_decoration_dialog, "decoration");
                break;

            case R.id.yellow_outdoor:
                openPublishDialog(R.layout.yellow_outdoor_dialog, "outdoor");
                break;

            case R.id.yellow_train:
                openPublishDialog(R.layout.yellow_train_dialog, "train");
                break;

            case R.id.yellow_pet:
                openPublishDialog(R.layout.yellow_pet_dialog, "pet");
                break;

            case R.id.yellow_clean:
                openPublishDialog(R.layout.yellow_clean_dialog, "clean");
                break;

            case R.id.yellow_other:
                openPublishDialog(R.layout.yellow_other_dialog, "other");
                break;

            // All dialog sub-items share one path. Each view's tag gives the tid and its text
            // gives tname, so the layouts must set both.
            case R.id.yellow_banyun:
            case R.id.yellow_jieji:
            case R.id.yellow_weixiu:
            case R.id.yellow_jiaolian:
            case R.id.yellow_qingjie:
            case R.id.yellow_chuchong:
            case R.id.yellow_shinei:
            case R.id.yellow_jiange:
            case R.id.yellow_zhuangxiu:
            case R.id.yellow_xiuli:
            case R.id.yellow_jiaju:
            case R.id.yellow_diannao:
            case R.id.yellow_shouji:
            case R.id.yellow_wangye:
            case R.id.yellow_shouyin:
            case R.id.yellow_diban:
            case R.id.yellow_menchuang:
            case R.id.yellow_chuanglian:
            case R.id.yellow_langan:
            case R.id.yellow_youqi:
            case R.id.yellow_dengju:
            case R.id.yellow_meishi:
            case R.id.yellow_jipiao:
            case R.id.yellow_guanggo:
            case R.id.yellow_meirong:
            case R.id.yellow_muying:
            case R.id.yellow_yiliao:
            case R.id.yellow_hunsha:
            case R.id.yellow_liangpeng:
            case R.id. yellow_kongtiao:
            case R.id. yellow_huanyuan:
            case R.id. yellow_wuding:
            case R.id. yellow_yongchi:
            case R.id. yellow_kanshu:
            case R.id. yellow_cwjiaoyi:
            case R.id. yellow_cwjiyang:
            case R.id. yellow_cwmeirong:
            case R.id. yellow_cwyiyuan:
            case R.id. yellow_cwbaoxian:
            case R.id. yellow_yimin:
            case R.id. yellow_diangong:
            case R.id. yellow_fangchan:
            case R.id. yellow_daikuan:
            case R.id. yellow_licai:
            case R.id. yellow_jinrong:
            case R.id. yellow_shuiguan:
            case R.id. yellow_lvshi:
            case R.id. yellow_fanyi:
            case R.id. yellow_yisheng:
            case R.id. yellow_kuaiji:
            case R.id. yellow_yuyan:
            case R.id. yellow_zhengshu:
            case R.id. yellow_yundong:
            case R.id. yellow_yinyue:
            case R.id. yellow_jiashi:
                // The tag must be a String holding a decimal integer, so a tag of "12" yields tid
                // 12. A tag that is not a String throws ClassCastException, and a non-numeric one
                // throws NumberFormatException.
                tid = getTagIntValue(view.getTag());
                // The clicked view must be a TextView, and its visible text becomes tname for the
                // later publish call.
                tname = ((TextView) view).getText().toString();
                // The Dialog is non-null here because sub-item listeners are only attached inside
                // openPublishDialog, which creates it first. It is closed before the network call,
                // so prompts from mHandler are not hidden behind it.
                if (mPublishItemDialog.isShowing()) {
                    mPublishItemDialog.dismiss();
                }
                // The verify request carries LoginUser.TOKEN, so it is only sent for a logged-in
                // user.
                if (BaseUtils.isUserLogin(this)) {
                    okHttpVerify(APIUtils.HTTP_USER_V_APPLY);
                } else {
                    new UserLoginConfirmDialog(this, R.style.MediaTodayDialog).show();
                }
                break;
        }
    }

    /**
     * Reuses the single Dialog but inflates the layout again on every call, so every listener has
     * to be attached again each time. The lable value picks which sub-item ids exist in that
     * layout.
     */
    private void openPublishDialog(int resid, String lable) {
        if (mPublishItemDialog == null) {
            mPublishItemDialog = new Dialog(this, R.style.MediaTodayDialog);
        }
        // Each call builds new views, so views from an earlier opening are not reused.
        View view = LayoutInflater.from(this).inflate(resid, null);

        if (view != null) {
            mPublishItemDialog.setContentView(view);

            // The comparison is exact and case-sensitive. A label that matches no branch still
            // shows the layout, but with no sub-item listeners.
            if (lable.equals("car")) {
                view.findViewById(R.id.yellow_banyun).setOnClickListener(this);
                view.findViewById(R.id.yellow_jieji).setOnClickListener(this);
                view.findViewById(R.id.yellow_weixiu).setOnClickListener(this);
                view.findViewById(R.id.yellow_jiaolian).setOnClickListener(this);
            } else if (lable.equals("professional")) {
                view.findViewById(R.id.yellow_yimin).setOnClickListener(this);
                view.findViewById(R.id.yellow_diangong).setOnClickListener(this);
                view.findViewById(R.id.yellow_fangchan).setOnClickListener(this);
                view.findViewById(R.id.yellow_daikuan).setOnClickListener(this);
                view.findViewById(R.id.yellow_licai).setOnClickListener(this);
                view.findViewById(R.id.yellow_jinrong).setOnClickListener(this);
                view.findViewById(R.id.yellow_shuiguan).setOnClickListener(this);
                view.findViewById(R.id.yellow_lvshi).setOnClickListener(this);
                view.findViewById(R.id.yellow_fanyi).setOnClickListener(this);
                view.findViewById(R.id.yellow_yisheng).setOnClickListener(this);
                view.findViewById(R.id.yellow_kuaiji).setOnClickListener(this);
            } else if (lable.equals("electronic")) {
                view.findViewById(R.id.yellow_diannao).setOnClickListener(this);
                view.findViewById(R.id.yellow_shouji).setOnClickListener(this);
                view.findViewById(R.id.yellow_wangye).setOnClickListener(this);
                view.findViewById(R.id.yellow_shouyin).setOnClickListener(this);
            } else if (lable.equals("materials")) {
                view.findViewById(R.id.yellow_diban).setOnClickListener(this);
                view.findViewById(R.id.yellow_menchuang).setOnClickListener(this);
                view.findViewById(R.id.yellow_chuanglian).setOnClickListener(this);
                view.findViewById(R.id.yellow_langan).setOnClickListener(this);
                view.findViewById(R.id.yellow_youqi).setOnClickListener(this);
                view.findViewById(R.id.yellow_dengju).setOnClickListener(this);
            } else if (lable.equals("decoration")) {
                view.findViewById(R.id.yellow_shinei).setOnClickListener(this);
                view.findViewById(R.id.yellow_jiange).setOnClickListener(this);
                view.findViewById(R.id.yellow_zhuangxiu).setOnClickListener(this);
                view.findViewById(R.id.yellow_xiuli).setOnClickListener(this);
                view.findViewById(R.id.yellow_jiaju).setOnClickListener(this);
            } else if (lable.equals("outdoor")) {
                view.findViewById(R.id.yellow_liangpeng).setOnClickListener(this);
                view.findViewById(R.id. yellow_kongtiao).setOnClickListener(this);
                // yellow_chuchong appears here and in the clean branch, so both layouts hold it.
                // Whichever dialog is open sets the listener on its own copy.
                view.findViewById(R.id.yellow_chuchong).setOnClickListener(this);
                view.findViewById(R.id. yellow_huanyuan).setOnClickListener(this);
                view.findViewById(R.id. yellow_wuding).setOnClickListener(this);
                view.findViewById(R.id. yellow_yongchi).setOnClickListener(this);
                view.findViewById(R.id. yellow_kanshu).setOnClickListener(this);
            } else if (lable.equals("train")) {
                view.findViewById(R.id. yellow_yuyan).setOnClickListener(this);
                view.findViewById(R.id. yellow_zhengshu).setOnClickListener(this);
                view.findViewById(R.id. yellow_yundong).setOnClickListener(this);
                view.findViewById(R.id. yellow_yinyue).setOnClickListener(this);
                view.findViewById(R.id. yellow_jiashi).setOnClickListener(this);
            } else if (lable.equals("pet")) {
                view.findViewById(R.id. yellow_cwjiaoyi).setOnClickListener(this);
                view.findViewById(R.id. yellow_cwjiyang).setOnClickListener(this);
                view.findViewById(R.id. yellow_cwmeirong).setOnClickListener(this);
                view.findViewById(R.id. yellow_cwyiyuan).setOnClickListener(this);
                view.findViewById(R.id. yellow_cwbaoxian).setOnClickListener(this);
            } else if (lable.equals("clean")) {
                view.findViewById(R.id. yellow_qingjie).setOnClickListener(this);
                view.findViewById(R.id.yellow_chuchong).setOnClickListener(this);
            } else if (lable.equals("other")) {
                view.findViewById(R.id. yellow_meishi).setOnClickListener(this);
                view.findViewById(R.id. yellow_jipiao).setOnClickListener(this);
                view.findViewById(R.id. yellow_guanggo).setOnClickListener(this);
                view.findViewById(R.id. yellow_meirong).setOnClickListener(this);
                view.findViewById(R.id. yellow_muying).setOnClickListener(this);
                view.findViewById(R.id. yellow_yiliao).setOnClickListener(this);
                view.findViewById(R.id. yellow_hunsha).setOnClickListener(this);
            }

            // Shown only when inflation returned a view; the Dialog then holds whichever layout
            // was set last.
            mPublishItemDialog.show();
        }

    }

    /**
     * 获取标签
     */
    private int getTagIntValue(Object tag) {
        // Throws if the tag is null, not a String, or not a decimal integer. For example, "7"
        // returns 7.
        return Integer.valueOf((String) tag);
    }

    /**
     * Posts the login token as a form field and parses an integer status from the JSON reply. That
     * status goes to mHandler as a NO_VERIFY_RESUME message, and nothing is returned to the
     * caller.
     */
    private void okHttpVerify(String url) {
        RequestBody requestBody = new FormBody.Builder()
                .add("token", LoginUser.TOKEN)
                .build();
        Request request = new Request.Builder()
                .url(url)
                .post(requestBody)
                .build();

        // Reads LOGIN_USER_BEAN for logging, so it relies on onClick having checked login first.
        LogUtils.log2i(TAG, "okHttpVerify url", url, "uid", LoginUser.LOGIN_USER_BEAN.getUid());
        Call call = OkHttpUtils.getInstance().newCall(request);
        // enqueue returns at once. Both callbacks run on OkHttp threads, not the main thread,
        // which is why the result goes through mHandler and no UI is touched here.
        call.enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A network failure is only logged, so the user gets no feedback and no message
                // reaches mHandler.
                LogUtils.logi(TAG, "网络问题 检验是否认证失败！", "");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.isSuccessful()) {
                    try {
                        // string() reads the whole body and closes it, so this path needs no
                        // separate close.
                        String resultStr = response.body().string();
                        JSONObject object = new JSONObject(resultStr);
                        // getInt throws JSONException if "status" is missing or not a number. The
                        // catch below then logs it, and no message is sent.
                        int status = object.getInt("status");
                        LogUtils.logi(TAG, "检验是否认证 status", status + "");
                        Message message = new Message();
                        message.what = NO_VERIFY_RESUME;
                        message.obj = status;
                        message.arg1 = tid;
                        mHandler.sendMessage(message);
                    } catch (Exception e) {
                        LogUtils.logi(TAG, "检验是否认证失败 e", e.getMessage());
                    }
                } else {
                    LogUtils.logi(TAG, "检验是否认证失败");
                    // A failed response's body is never read, so it is closed here to release the
                    // connection.
                    response.close();
                }
            }
        });
    }

    /**
     * 绑定手机号
     */
    private void bindMobile() {
        // Opens a confirm dialog that offers to open BindMobileActivity or dismiss. The same
        // dialog layout is used with new message and button texts.
        final Dialog dialog = new Dialog(this, R.style.MediaTodayDialog);
        View dialogview = LayoutInflater.from(this).inflate(R.layout.apply_job_confirm_dialog, null);
        dialog.setContentView(dialogview);

        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        // The width is the screen width less the pixel value that dip2px returns for 96. For
        // example, a 1080-pixel screen with dip2px returning 288 gives a dialog 792 pixels wide.
        params.width = getResources().getDisplayMetrics().widthPixels - BaseUtils
                .dip2px(this, 96f);
        // The edited attributes only take effect once set back on the window, before show is
        // called.
        dialog.getWindow().setAttributes(params);
        TextView message = (TextView) dialogview.findViewById(R.id.message);
        message.setText("您需要绑定手机号才能发帖！");
        TextView ok_go = (TextView) dialogview.findViewById(R.id.ok_go);
        ok_go.setText("去绑定");
        TextView cancel = (TextView) dialogview.findViewById(R.id.cancel);
        cancel.setText("取消绑定");

        ok_go.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(LifePublishIndexActivity.this, BindMobileActivity.class);
                // The result returns to this activity's onActivityResult under request code 273.
                startActivityForResult(intent, 273);
                // Called right after the activity starts so the enter animation replaces the
                // default one.
                overridePendingTransition(R.anim.push_left_in, R.anim.push_no);
                dialog.dismiss();
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mHandler != null) {
            // A null token clears every pending message. A verify reply that arrives late then
            // cannot show a dialog or toast for a destroyed activity.
            mHandler.removeCallbacksAndMessages(null);
        }
    }
}
