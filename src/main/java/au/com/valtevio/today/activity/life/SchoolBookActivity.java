/*
 * Builds a textbook screen with a banner slider, a fixed grid of school tiles picked by the
 * current city id, and buttons that open list, buy-list and publish screens. At start, onCreate
 * reads a cached banner JSON array stored under the key "173". If that cache is unreadable or
 * empty, okHttpBannerAd posts a request on a background thread, and its callback sends a Message
 * to mHandler. mHandler runs on the main thread, stores the array in bannerJson, rebuilds the
 * slider and writes the cache. bannerJson is shared by the handler, setSliderImage, the top-image
 * click and onRestart. Publishing requires a logged-in user.
 */
package au.com.valtevio.today.activity.life;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import au.com.valtevio.today.CityEnum;
import au.com.valtevio.today.MainActivity;
import au.com.valtevio.today.R;
import au.com.valtevio.today.UserLoginConfirmDialog;
import au.com.valtevio.today.activity.SwipeBackActivity;
import au.com.valtevio.today.adapters.life.LifeSchoolBookAdapter;
import au.com.valtevio.today.beans.life.BannerBean;
import au.com.valtevio.today.beans.life.LifeSchoolBean;
import au.com.valtevio.today.utils.BaseUtils;
import au.com.valtevio.today.utils.LogUtils;
import au.com.valtevio.today.utils.NewsUtils;
import au.com.valtevio.today.utils.OkHttpUtils;
import au.com.valtevio.today.utils.TidUtils;

import com.daimajia.slider.library.Indicators.PagerIndicator;
import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.daimajia.slider.library.SliderTypes.DefaultSliderView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Acts as the single click listener for the back, buy, sell, view-all, publish and top-image views
 * registered in onCreate.
 */
public class SchoolBookActivity extends SwipeBackActivity implements View.OnClickListener {

    //方法传参
    public int mTid=TidUtils.BOOK;
    public String mTname="教科书";

    private ListView m_lv_school;
    /**
     * Each inner list is one adapter row. initSchoolData fills this list in place before the
     * adapter is created, and the adapter is given this same list object.
     */
    private List<List<LifeSchoolBean>> mList = new ArrayList<List<LifeSchoolBean>>();
    public static final String TAG = "SchoolBookActivity";
    private Gson mGson=new Gson();
    private SliderLayout mSliderImage;
    private ImageView bannerImage;
    /**
     * Stays null when the cache cannot be parsed. It is set either in onCreate from the cache or
     * in mHandler from the network, and read by setSliderImage, the top-image click and onRestart,
     * all on the main thread.
     */
    private JSONArray bannerJson;
    /**
     * Only the what codes matter. The network callback sends one of these two, and only the
     * success code carries data.
     */
    private static final int LIFE_BANNER_AD_SUCCESS=1558;
    private static final int LIFE_BANNER_AD_FAIL=1557;
    /**
     * Created while the activity is being constructed on the main thread, so handleMessage runs
     * there and may touch views, even though the OkHttp callback that sends the messages runs on a
     * background thread.
     */
    private Handler mHandler=new Handler(){

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            try{
                switch(msg.what){
                    case LIFE_BANNER_AD_SUCCESS:
                        // obj is the "data" array taken from the server reply in okHttpBannerAd.
                        bannerJson=(JSONArray)msg.obj;
                        // The slider is rebuilt before caching, and caching has its own try block,
                        // so a failed save never undoes the slides already shown.
                        setSliderImage();
                        try {
                            Type type= new TypeToken<ArrayList<BannerBean>>(){}.getType();
                            ArrayList<BannerBean> ret= mGson.fromJson(bannerJson.toString(),type);
                            if(ret!=null&&!ret.isEmpty()) {
                                // Only the first element is stamped with classify "173" and the
                                // current city id, and that classify then serves as the cache key,
                                // so the save lands under "173", the same key onCreate reads. An
                                // empty reply is never cached, so the next onCreate fetches again.
                                ret.get(0).setClassify("173");
                                ret.get(0).setDomain_id(CityEnum.CURRENT_CITY_TID+"");
                                BaseUtils.saveLifeBannerJson(SchoolBookActivity.this, ret.get(0).getClassify(), mGson.toJson(ret));
                            }
                        }catch(Exception e){
                            LogUtils.logi(TAG,"LIFE_BANNER_AD_SUCCESS error"+e.getMessage());
                        }
                        break;
                    // On failure nothing changes: the static top image keeps whatever visibility
                    // it had.
                    case LIFE_BANNER_AD_FAIL:
                        break;
                    default:
                        break;
                }
            }catch(Exception e){
                LogUtils.logi(TAG,"生活banner广告 e",e.getMessage());
            }
        }
    };
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.school_book_activity);
        // set AppBar which contains Back Button and Title Text
        // param: Activity, Toolbar
        BaseUtils.initToobarBar(this, R.id.app_toolbar);
        ((TextView)findViewById(R.id.head_title)).setText(mTname);



        bannerImage = (ImageView) findViewById(R.id.top_image);
        bannerImage.setOnClickListener(this);
        mSliderImage = (SliderLayout) findViewById(R.id.slider_image);
        // 3000 is handed to the slider as its duration before any slides exist.
        mSliderImage.setDuration(3000);
        try {
            // A value that does not parse as a JSON array throws here, and the catch below turns
            // that into a null bannerJson.
            bannerJson = new JSONArray(BaseUtils.getLifeBannerJson(this,"173" ));
            LogUtils.logi(TAG, "banner info" + BaseUtils.getLifeBannerJson(this,"173" ));
        } catch (Exception e) {
            bannerJson = null;
            LogUtils.logi(TAG,e.getMessage());
        }
        // A null array or "[]" triggers a network fetch. A cached non-empty array, for example one
        // entry with a "photo" field, goes straight to setSliderImage with no request, so a cached
        // banner is not refreshed by this screen.
        if (bannerJson == null) {
            okHttpBannerAd();
        } else if (!bannerJson.toString().equals("[]")) {
            setSliderImage();
        }else{
            okHttpBannerAd();
        }
        ((TextView) findViewById(R.id.view_all)).setTextColor(ContextCompat.getColor(this, MainActivity.APP_THEME_COLOR));
        findViewById(R.id.backBtn).setOnClickListener(this);
        findViewById(R.id.market_buy).setOnClickListener(this);
        findViewById(R.id.market_sell).setOnClickListener(this);
        findViewById(R.id.view_all).setOnClickListener(this);
        findViewById(R.id.publish_btn).setOnClickListener(this);
        // Must run before the adapter is built, because the adapter receives mList and displays
        // whatever rows it holds. The list height is then measured from those rows.
        initSchoolData(BaseUtils.getCurrentCityId(this));

        m_lv_school = (ListView) findViewById(R.id.lv_school);
        LifeSchoolBookAdapter mAdapter = new LifeSchoolBookAdapter(this, mList);
        m_lv_school.setAdapter(mAdapter);
        // size the list to show all of its rows
        BaseUtils.setListViewHeightBasedOnChildren(m_lv_school);

    }

    // each row of the list holds up to two schools of the current city
    private void initSchoolData(int cityid) {
        // Each recognised group of city ids adds four rows of two schools. Any id not listed in
        // the branches falls to the last branch, which adds three rows, the last with one school.
        // Rows are appended without clearing mList, so a second call would double them.
        if (cityid == 2113 || cityid == 6421 || cityid==5274 || cityid == 6422) {
            List<LifeSchoolBean> infoList = new ArrayList<LifeSchoolBean>();
            // Each bean pairs a string id with the drawable used for its tile.
            LifeSchoolBean info = new LifeSchoolBean("5099", R.drawable.university_of_sydney);
            infoList.add(info);
            LifeSchoolBean info1 = new LifeSchoolBean("5100", R.drawable.university_of_new_south_wales);
            infoList.add(info1);
            mList.add(infoList);

            List<LifeSchoolBean> infoList1 = new ArrayList<LifeSchoolBean>();
            LifeSchoolBean info2 = new LifeSchoolBean("5108", R.drawable.university_of_newcastle);
            infoList1.add(info2);
            LifeSchoolBean info3 = new LifeSchoolBean("5107", R.drawable.macquarie_university);
            infoList1.add(info3);
            mList.add(infoList1);

            List<LifeSchoolBean> infoList2 = new ArrayList<LifeSchoolBean>();
            LifeSchoolBean info4 = new LifeSchoolBean("5113", R.drawable.university_of_western_sydney);
            infoList2.add(info4);
            LifeSchoolBean info5 = new LifeSchoolBean("5116", R.drawable.university_of_technology_sydney);
            infoList2.add(info5);
            mList.add(infoList2);

            List<LifeSchoolBean> infoList3 = new ArrayList<LifeSchoolBean>();
            LifeSchoolBean info6 = new LifeSchoolBean("5109", R.drawable.university_of_wollongong);
            infoList3.add(info6);
            LifeSchoolBean info7 = new LifeSchoolBean("1488349842", R.drawable.top_education_institute);
            infoList3.add(info7);
            mList.add(infoList3);
        } else if (cityid == 2114 || cityid == 6423) {
            List<LifeSchoolBean> infoList = new ArrayList<LifeSchoolBean>();
            LifeSchoolBean info = new LifeSchoolBean("5101", R.drawable.the_university_of_melbourne);
            infoList.add(info);
            LifeSchoolBean info1 = new LifeSchoolBean("5103", R.drawable.monash_university1);
            infoList.add(info1);
            mList.add(infoList);

            List<LifeSchoolBean> infoList1 = new ArrayList<LifeSchoolBean>();
            LifeSchoolBean info2 = new LifeSchoolBean("5118", R.drawable.rmit_university);
            infoList1.add(info2);
            LifeSchoolBean info3 = new LifeSchoolBean("5136", R.drawable.victoria_university);
            infoList1.add(info3);
            mList.add(infoList1);

            List<LifeSchoolBean> infoList2 = new ArrayList<LifeSchoolBean>();
            LifeSchoolBean info4 = new LifeSchoolBean("5115", R.drawable.deakin_university);
            infoList2.add(info4);
            LifeSchoolBean info5 = new LifeSchoolBean("5132", R.drawable.the_university_of_ballarat);
            infoList2.add(info5);
            mList.add(infoList2);

            List<LifeSchoolBean> infoList3 = new ArrayList<LifeSchoolBean>();
            LifeSchoolBean info6 = new LifeSchoolBean("5120", R.drawable.la_trobe_university);
            infoList3.add(info6);
            LifeSchoolBean info7 = new LifeSchoolBean("5123", R.drawable.swinburne_university_of_technology);
            infoList3.add(info7);
            mList.add(infoList3);
        }
        else if (cityid == 4833 || cityid == 6419 || cityid == 5275 || cityid == 6424) {
            List<LifeSchoolBean> infoList = new ArrayList<LifeSchoolBean>();
            LifeSchoolBean info = new LifeSchoolBean("5104", R.drawable.university_of_queensland);
            infoList.add(info);
            LifeSchoolBean info1 = new LifeSchoolBean("5135", R.drawable.university_of_the_sunshine_coast);
            infoList.add(info1);
            mList.add(infoList);

            List<LifeSchoolBean> infoList1 = new ArrayList<LifeSchoolBean>();
            LifeSchoolBean info2 = new LifeSchoolBean("5130", R.drawable.university_of_southern_queensland);
            infoList1.add(info2);
            LifeSchoolBean info3 = new LifeSchoolBean("5119", R.drawable.queensland_university_of_technology);
            infoList1.add(info3);
            mList.add(infoList1);

            List<LifeSchoolBean> infoList2 = new ArrayList<LifeSchoolBean>();
            LifeSchoolBean info4 = new LifeSchoolBean("5127", R.drawable.james_cook_university);
            infoList2.add(info4);
            LifeSchoolBean info5 = new LifeSchoolBean("5110", R.drawable.griffith_university);
            infoList2.add(info5);
            mList.add(infoList2);

            List<LifeSchoolBean> infoList3 = new ArrayList<LifeSchoolBean>();
            LifeSchoolBean info6 = new LifeSchoolBean("5144", R.drawable.central_queensland_university);
            infoList3.add(info6);
            LifeSchoolBean info7 = new LifeSchoolBean("5114", R.drawable.bond_university);
            infoList3.add(info7);
            mList.add(infoList3);
        }else if(cityid==5277){
            List<LifeSchoolBean> infoList = new ArrayList<LifeSchoolBean>();
            LifeSchoolBean info = new LifeSchoolBean("5102", R.drawable.university_of_adelaide);
            infoList.add(info);
            LifeSchoolBean info1 = new LifeSchoolBean("5124", R.drawable.university_of_south_australia);
            infoList.add(info1);
            mList.add(infoList);

            List<LifeSchoolBean> infoList1 = new ArrayList<LifeSchoolBean>();
            LifeSchoolBean info2 = new LifeSchoolBean("5111", R.drawable.flinders_university);
            infoList1.add(info2);
            LifeSchoolBean info3 = new LifeSchoolBean("1488349902", R.drawable.university_senior_college);
            infoList1.add(info3);
            mList.add(infoList1);

            List<LifeSchoolBean> infoList2 = new ArrayList<LifeSchoolBean>();
            LifeSchoolBean info4 = new LifeSchoolBean("1488349937", R.drawable.prince_alfred_college);
            infoList2.add(info4);
            LifeSchoolBean info5 = new LifeSchoolBean("1488349979", R.drawable.norwood_morialta_high_school);
            infoList2.add(info5);
            mList.add(infoList2);

            List<LifeSchoolBean> infoList3 = new ArrayList<LifeSchoolBean>();
            LifeSchoolBean info6 = new LifeSchoolBean("1488350010", R.drawable.unley_high_school);
            infoList3.add(info6);
            LifeSchoolBean info7 = new LifeSchoolBean("1488350038", R.drawable.stpeter_s_college);
            infoList3.add(info7);
            mList.add(infoList3);
        }else if(cityid==5276){
            List<LifeSchoolBean> infoList = new ArrayList<LifeSchoolBean>();
            LifeSchoolBean info = new LifeSchoolBean("5105", R.drawable.university_of_western_australia);
            infoList.add(info);
            LifeSchoolBean info1 = new LifeSchoolBean("1488350068", R.drawable.curtin_university);
            infoList.add(info1);
            mList.add(infoList);

            List<LifeSchoolBean> infoList1 = new ArrayList<LifeSchoolBean>();
            LifeSchoolBean info2 = new LifeSchoolBean("5133", R.drawable.edith_cowan_university);
            infoList1.add(info2);
            LifeSchoolBean info3 = new LifeSchoolBean("5121", R.drawable.murdoch_university);
            infoList1.add(info3);
            mList.add(infoList1);

            List<LifeSchoolBean> infoList2 = new ArrayList<LifeSchoolBean>();
            LifeSchoolBean info4 = new LifeSchoolBean("5128", R.drawable.university_of_notre_dame_australia);
            infoList2.add(info4);
            LifeSchoolBean info5 = new LifeSchoolBean("1488350089", R.drawable.perth_modern_school);
            infoList2.add(info5);
            mList.add(infoList2);

            List<LifeSchoolBean> infoList3 = new ArrayList<LifeSchoolBean>();
            LifeSchoolBean info6 = new LifeSchoolBean("1488350151", R.drawable.shenton_college);
            infoList3.add(info6);
            LifeSchoolBean info7 = new LifeSchoolBean("1488350175", R.drawable.carmel_school);
            infoList3.add(info7);
            mList.add(infoList3);
        }else{
            // Fallback for every city id not matched above.
            List<LifeSchoolBean> infoList = new ArrayList<LifeSchoolBean>();
            LifeSchoolBean info = new LifeSchoolBean("5106", R.drawable.the_australian_national_university);
            infoList.add(info);
            LifeSchoolBean info1 = new LifeSchoolBean("5122", R.drawable.university_of_canberra);
            infoList.add(info1);
            mList.add(infoList);

            List<LifeSchoolBean> infoList1 = new ArrayList<LifeSchoolBean>();
            LifeSchoolBean info2 = new LifeSchoolBean("1488350201", R.drawable.australian_defence_force_academy);
            infoList1.add(info2);
            LifeSchoolBean info3 = new LifeSchoolBean("5158", R.drawable.charles_darwin_university);
            infoList1.add(info3);
            mList.add(infoList1);

            List<LifeSchoolBean> infoList2 = new ArrayList<LifeSchoolBean>();
            LifeSchoolBean info4 = new LifeSchoolBean("5112", R.drawable.university_of_tasmania);
            infoList2.add(info4);
            mList.add(infoList2);
        }

    }

    /**
     * Rebuilds the slides from bannerJson. Old slides are removed first, so a call from the cache
     * path and a later call from the handler do not stack. With one or more entries, the static
     * top image is hidden and the slider shown; with zero, only the old slides are cleared. A null
     * bannerJson throws at length(), and the catch only logs it.
     */
    private void setSliderImage(){
        try{
            if (mSliderImage != null) {
                mSliderImage.removeAllSliders();
                int size = bannerJson.length();
                if (size > 0) {
                    bannerImage.setVisibility(View.GONE);
                    mSliderImage.setVisibility(View.VISIBLE);
                    mSliderImage.setCustomIndicator((PagerIndicator) findViewById(R.id.custom_slider_image_indicator));
                    // Worked case: three entries start auto-cycling, while one entry stops it so a
                    // single slide stays still.
                    if (size > 1) {
                        mSliderImage.startAutoCycle();
                    } else {
                        mSliderImage.stopAutoCycle();
                    }
                }
                DefaultSliderView imageSlider;
                for (int i = 0; i < bannerJson.length(); i++) {
                    imageSlider = new DefaultSliderView(SchoolBookActivity.this);
                    // An entry without a "photo" key throws here, which ends the loop in the outer
                    // catch. Slides added before that entry remain.
                    String path = bannerJson.getJSONObject(i).getString("photo");
                    // An entry with an empty photo is skipped, and the later ones are still shown.
                    if (BaseUtils.isEmptyStr(path))
                        continue;
                    // A separate object is captured for each slide, so tapping a slide opens the
                    // ad for that slide's own entry.
                    JSONObject bean = bannerJson.getJSONObject(i);
                    imageSlider
                            .image(path)
                            .setScaleType(BaseSliderView.ScaleType.Fit)
                            .empty(R.drawable.schoolbook_banner)
                            .error(R.drawable.schoolbook_banner)
                            .setOnSliderClickListener(new BaseSliderView.OnSliderClickListener() {
                                @Override
                                public void onSliderClick(BaseSliderView slider) {
                                    NewsUtils.openAdNews(SchoolBookActivity.this, bean, "0", "SchoolBookActivity");
                                }
                            });

                    // The photo path is also kept in the slide's bundle under "url".
                    imageSlider.bundle(new Bundle());
                    imageSlider.getBundle().putString("url", path);
                    mSliderImage.addSlider(imageSlider);
                }
                mSliderImage.setDrawingCacheEnabled(true);
            }
        }catch(Exception e){
            LogUtils.logi(TAG,"setSliderImage error");
        }
    }

    @Override
    protected void onStop() {
        super.onStop();

        Log.i("devlog", "SchoolBookActivity, onStop reset args to all...");

        // Auto-cycling is halted whenever the screen is no longer visible, and onRestart decides
        // whether to resume it.
        if (mSliderImage != null) {
            mSliderImage.stopAutoCycle();
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Auto-cycling resumes when the page returns, only when there is more than one banner.
        if (mSliderImage != null && bannerJson != null && bannerJson.length() > 1) {
            mSliderImage.startAutoCycle();
        }
    }
    @Override
    public void onClick(View view) {
        // publish_btn and market_sell fall through to the same login-gated publish path.
        switch (view.getId()) {
            case R.id.backBtn:
                finish();
                break;
            case R.id.publish_btn:
            case R.id.market_sell:
                // open up publish page
                if (BaseUtils.isUserLogin(this)) {
                    publishForSchoolBook();
                }else {
                    // show alert dialog
                    new UserLoginConfirmDialog(SchoolBookActivity.this, R.style.MediaTodayDialog).show();
                }
                break;
            case R.id.top_image:
                // Uses only the first banner entry and opens it only when its "url" field is
                // non-empty. A null or empty bannerJson throws and is just logged, so the tap does
                // nothing.
                try {
                    String bannerUrl=BaseUtils.getFieldStr(bannerJson.getJSONObject(0), "url");
                    if(!BaseUtils.isEmptyStr(bannerUrl))
                        NewsUtils.openAdNews(this, bannerJson.getJSONObject(0), "0", "SchoolBookActivity");
                } catch (Exception e) {
                    LogUtils.logi(TAG,"top_image json Error "+e.getMessage());
                }
                break;
            // view_all and market_buy both open LifeListActivity with from_school_book set, and
            // the buy path adds the extra school_book_buy_args.
            case R.id.view_all:
                openLifeSchoolBookList(mTid,mTname);
                break;
            case R.id.market_buy:
                openSchoolBookBuyList(mTid, mTname);
                break;
                default:
                    break;
        }
    }

    private void openSchoolBookBuyList(int tid, String tname) {
        Intent intent = new Intent(this, LifeListActivity.class);
        Log.i("devlog", "SchoolBookActivity, openSchoolBookBuyList 求购");
        // CLEAR_TOP with SINGLE_TOP means that if a LifeListActivity is already in the task, the
        // activities above it are closed and that instance receives this intent through
        // onNewIntent instead of a new one being created.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("tid", tid);
        intent.putExtra("from_school_book", true);
        intent.putExtra("tname", tname);
        intent.putExtra("school_book_buy_args", "103");
        startActivity(intent);
        // Slides the new screen in from the left, using push_no for the screen being left.
        overridePendingTransition(R.anim.push_left_in, R.anim.push_no);
    }
    private void openLifeSchoolBookList(int tid, String tname, int tag_tid) {
        Intent intent = new Intent(this, LifeListActivity.class);
        Log.i("devlog", "SchoolBookActivity, openLifeSchoolBookList tname = " + tname + ", tag_tid = " + tag_tid);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("tid", tid);
        intent.putExtra("from_school_book", true);
        intent.putExtra("tname", tname);
        intent.putExtra("school_book_args", "" + tag_tid);
        startActivity(intent);
        overridePendingTransition(R.anim.push_left_in, R.anim.push_no);
    }

    private void openLifeSchoolBookList(int tid, String tname) {
        Intent intent = new Intent(this, LifeListActivity.class);
        Log.i("devlog", "SchoolBookActivity, openLifeSchoolBookList tid = " + tid + ", tname = " + tname);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("tid", tid);
        intent.putExtra("from_school_book", true);
        intent.putExtra("tname", tname);
        startActivity(intent);
        overridePendingTransition(R.anim.push_left_in, R.anim.push_no);
    }

    private int getTagIntValue(Object tag) {
        return Integer.valueOf((String)tag);
    }
    private void publishForSchoolBook() {
        Log.i("devlog", "SchoolBookActivity, publishForSchoolBook 教科书");
        // Unlike the list screens, this intent sets no launch flags, and from_tag tells the
        // publish screen which page opened it.
        Intent intent = new Intent(this, LifePublishActivity.class);
        intent.putExtra("tid", mTid);
        intent.putExtra("tname", mTname);
        intent.putExtra("from_tag", "SchoolBookActivity");
        startActivity(intent);
        overridePendingTransition(R.anim.push_left_in, R.anim.push_no);
    }
    private void okHttpBannerAd() {
        // Form fields sent: the current city id, the value from BaseUtils.getImei, classify "173"
        // (the same key used for the cache) and a fixed platform value.
        RequestBody requestBody = new FormBody.Builder()
                .add("domain_id",CityEnum.CURRENT_CITY_TID+"")
                .add("sbID", BaseUtils.getImei(this))
                .add("classify","173")
                .add("platform","5095")
                .build();
        Request request = new Request.Builder()
                .url("http://app.newsapp.example/config/ads_section/")
                .post(requestBody)
                .build();
        LogUtils.logi(TAG,"okHttpBannerAd url","http://app.newsapp.example/config/ads_section/");
        // enqueue returns at once, and both callbacks run on an OkHttp thread, so they touch no
        // views and hand results to mHandler instead.
        Call call = OkHttpUtils.getInstance().newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtils.logi(TAG, "网络问题 生活banner广告失败！", "");
                mHandler.sendEmptyMessage(LIFE_BANNER_AD_FAIL);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // A reply without a "data" array, or with a body that is not JSON, throws inside
                // this try and is reported as a failure. string() reads the whole body, and a
                // non-successful response is closed explicitly on the other branch.
                if (response.isSuccessful()) {
                    try{
                        String resultStr = response.body().string();
                        JSONObject resultjson = new JSONObject(resultStr);
                        LogUtils.logi(TAG, "生活banner广告成功 resultjson", resultjson.toString());
                        // The array travels in obj so handleMessage can cast it back on the main
                        // thread.
                        Message message=new Message();
                        message.obj=resultjson.getJSONArray("data");
                        message.what=LIFE_BANNER_AD_SUCCESS;
                        mHandler.sendMessage(message);
                    } catch (Exception e) {
                        LogUtils.logi(TAG, "生活banner广告失败 e", e.getMessage());
                        mHandler.sendEmptyMessage(LIFE_BANNER_AD_FAIL);
                    }
                } else {
                    LogUtils.logi(TAG, "生活banner广告失败");
                    response.close();
                    mHandler.sendEmptyMessage(LIFE_BANNER_AD_FAIL);
                }
            }
        });
    }
    @Override
    protected void onDestroy(){
        super.onDestroy();
        // A null token removes every pending message, so a network reply that arrives after
        // destroy never reaches setSliderImage.
        if(mHandler!=null)
            mHandler.removeCallbacksAndMessages(null);

    }
}
