/*
 * Shows a rental landing screen: a banner slider, four search filters and tiles for hot suburbs,
 * rent methods and house types, each of which opens LifeListActivity with different extras.
 * Banners come from a cached JSON array read in onCreate. When that cache is absent, unparsable or
 * empty, they come from a POST whose background callback passes the result to mHandler, which
 * rebuilds the slider and writes the cache. Filter picks return through onActivityResult, are
 * stored as labels and as extras on the shared mArgsIntent, are shown again by onResume, and that
 * same intent is later sent by openSearchHouseRentList.
 */
package au.com.valtevio.today.activity.life;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import au.com.valtevio.today.CityEnum;
import au.com.valtevio.today.MainActivity;
import au.com.valtevio.today.R;
import au.com.valtevio.today.SearchActivity;
import au.com.valtevio.today.UserLoginConfirmDialog;
import au.com.valtevio.today.activity.SwipeBackActivity;
import au.com.valtevio.today.beans.life.BannerBean;
import au.com.valtevio.today.beans.life.LifeBean;
import au.com.valtevio.today.utils.BaseUtils;
import au.com.valtevio.today.utils.LogUtils;
import au.com.valtevio.today.utils.NewsUtils;
import au.com.valtevio.today.utils.OkHttpUtils;
import au.com.valtevio.today.utils.TidUtils;
import au.com.valtevio.today.utils.UserUtils;
import au.com.valtevio.today.views.SearchEditText;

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
 * Serves as the click listener for every registered view, dispatching by view id in onClick, and
 * as the item click listener for a list whose rows map to mLifeBeanList.
 */
public class HouseRentActivity extends SwipeBackActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    public static final String TAG = "HouseRentActivity";

    /**
     * Category id and title passed as tid and tname in every intent this screen sends to the list,
     * publish and content screens.
     */
    public int mTid = TidUtils.RENT;
    public String mTname = "房屋出租";

    private TextView mAreaTextView;
    private TextView mMethodTextView;
    private TextView mTypeTextView;
    private TextView mSourceTextView;
    private SearchEditText edit;

    /**
     * Indexed directly by the clicked position in onItemClick.
     */
    private List<LifeBean> mLifeBeanList = new ArrayList<>();

    private LinearLayout mHotContentView;
    private String[] mArgsOptionString;
    private String[] mArgsItemsValue;
    /**
     * Holds the value of the latest pick from any of the four filter screens, defaulting to "all";
     * onActivityResult copies it into mArgsIntent under that filter's key.
     */
    private String mSelectArgsTid = "all";
    /**
     * Labels for the four filter TextViews; onResume writes them back to the views and
     * openSearchHouseRentList records them in the search event.
     */
    private String mAreaShowText = "不限";
    private String mMethodShowText = "不限";
    private String mTypeShowText = "不限";
    private String mSourceShowText = "不限";

    private Gson mGson = new Gson();

    /**
     * Banner entries currently shown; null when neither the cache nor a response has supplied a
     * parsable array.
     */
    private JSONArray bannerJson;
    private SliderLayout mSliderImage;
    private ImageView bannerImage;

    /**
     * Message codes that mHandler uses to tell a banner success, whose obj carries the data array,
     * from a failure.
     */
    private static final int LIFE_BANNER_AD_FAIL = 1557;
    private static final int LIFE_BANNER_AD_SUCCESS = 1558;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.house_rent_activity);
        BaseUtils.initToobarBar(this, R.id.app_toolbar);
        TextView toolTitleTextView = (TextView)findViewById(R.id.head_title);
        toolTitleTextView.setText(mTname);

        bannerImage = (ImageView)findViewById(R.id.top_image);
        bannerImage.setOnClickListener(this);
        mSliderImage = (SliderLayout)findViewById(R.id.slider_image);
        mSliderImage.setDuration(3000);
        // A missing or malformed cache makes the JSONArray constructor throw, and the catch turns
        // that into null so the network path below runs.
        try {
            bannerJson = new JSONArray(BaseUtils.getLifeBannerJson(this,"163"));
            LogUtils.logi(TAG,"banner info"+BaseUtils.getLifeBannerJson(this, "163"));
        } catch (Exception e) {
            bannerJson = null;
            LogUtils.logi(TAG,e.getMessage());
        }
        // Cached, non-empty banners are shown at once and no request is made; a null or empty
        // ("[]") cache triggers the POST, whose result arrives later through mHandler.
        if (bannerJson == null) {
            okHttpBannerAd();
        } else if (!bannerJson.toString().equals("[]")){
            setSliderImage();
        } else {
            okHttpBannerAd();
        }

        mHotContentView = (LinearLayout)findViewById(R.id.hot_horizontal_layout);
        mAreaTextView = (TextView)findViewById(R.id.query_area_text);
        mMethodTextView = (TextView)findViewById(R.id.query_method_text);
        mTypeTextView = (TextView)findViewById(R.id.query_type_text);
        mSourceTextView = (TextView)findViewById(R.id.query_source_text);
        edit = (SearchEditText)findViewById(R.id.edit);
        edit.setIconPosition(SearchEditText.IconPosition.Center);
        edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // The search screen gets lifeType 163, the same classify value used for the banner
                // request and cache key, plus a from_tag naming this screen.
                intent.putExtra("lifeType", 163);
                intent.setClass(HouseRentActivity.this,SearchActivity.class);
                intent.putExtra("from_tag", "HouseRentActivity");
                BaseUtils.startActivity(HouseRentActivity.this, intent,false);
            }
        });


        View searchBtn = findViewById(R.id.rent_search_btn);
        searchBtn.setBackgroundResource(MainActivity.BUTTON_SOLID_BG);
        findViewById(R.id.see_all).setOnClickListener(this);
        ((TextView) findViewById(R.id.see_all)).setTextColor(ContextCompat.getColor(this, MainActivity.APP_THEME_COLOR));
        findViewById(R.id.see_all_fanghu).setOnClickListener(this);
        ((TextView)findViewById(R.id.see_all_fanghu)).setTextColor(ContextCompat.getColor(this, MainActivity.APP_THEME_COLOR));

        findViewById(R.id.backBtn).setOnClickListener(this);
        findViewById(R.id.publish_btn).setOnClickListener(this);
        findViewById(R.id.query_area).setOnClickListener(this);
        findViewById(R.id.query_method).setOnClickListener(this);
        findViewById(R.id.query_type).setOnClickListener(this);
        findViewById(R.id.query_source).setOnClickListener(this);
        findViewById(R.id.rent_search_btn).setOnClickListener(this);

        // Method and house-type tiles; each view's tag must hold a decimal string, which onClick
        // parses with getTagIntValue.
        findViewById(R.id.zhengzu_rent_type).setOnClickListener(this);
        findViewById(R.id.danjian_rent_type).setOnClickListener(this);
        findViewById(R.id.share_rent_type).setOnClickListener(this);
        findViewById(R.id.keting_rent_type).setOnClickListener(this);

        findViewById(R.id.apartment_layout).setOnClickListener(this);
        findViewById(R.id.house_layout).setOnClickListener(this);
        findViewById(R.id.unit_layout).setOnClickListener(this);
        findViewById(R.id.studio_layout).setOnClickListener(this);
        findViewById(R.id.town_house_layout).setOnClickListener(this);
        findViewById(R.id.office_layout).setOnClickListener(this);
        findViewById(R.id.warehouse_layout).setOnClickListener(this);
        findViewById(R.id.all_house_layout).setOnClickListener(this);


        // Registers the suburb views of both cities; onResume decides which city section is
        // visible.
        initSydHotClick();
        initMelHotClick();
    }

    /**
     * Rebuilds the slider from bannerJson. Old slides are removed first so repeated calls don't
     * stack duplicates, the static top image is hidden once there is at least one entry, and
     * auto-cycle runs only with two or more entries. Any exception, such as an entry without a
     * photo key or a null bannerJson, is logged and stops adding the remaining slides, while
     * slides already added stay.
     */
    private void setSliderImage(){
        try {
            if (mSliderImage != null) {
                mSliderImage.removeAllSliders();
                int num = bannerJson.length();
                if (num > 0) {
                    bannerImage.setVisibility(View.GONE);
                    mSliderImage.setVisibility(View.VISIBLE);
                    mSliderImage.setCustomIndicator((PagerIndicator) findViewById(R.id.custom_slider_image_indicator));
                    // Example: a one-entry array shows a single slide with cycling stopped, while
                    // three entries cycle.
                    if (num > 1) {
                        mSliderImage.startAutoCycle();
                    } else {
                        mSliderImage.stopAutoCycle();
                    }
                }
                for(int i = 0; i < bannerJson.length(); i++) {
                    DefaultSliderView sliderView = new DefaultSliderView(this);
                    String picUrl = bannerJson.getJSONObject(i).getString("photo");
                    if (BaseUtils.isEmptyStr(picUrl)) {
                        // An entry without a photo is skipped, and the entries after it are still
                        // shown.
                        continue;
                    }
                    // Captured as final so each slide's click listener opens its own entry through
                    // NewsUtils.openAdNews.
                    final JSONObject bean = bannerJson.getJSONObject(i);
                    sliderView.image(picUrl)
                            .setScaleType(BaseSliderView.ScaleType.Fit)
                            .empty(R.drawable.house_rent_top_bg)
                            .error(R.drawable.house_rent_top_bg)
                            .setOnSliderClickListener(new BaseSliderView.OnSliderClickListener() {
                                @Override
                                public void onSliderClick(BaseSliderView slider) {
                                    NewsUtils.openAdNews(HouseRentActivity.this,bean,"0",TAG);
                                }
                            });
                    // The picture URL is also kept in the slide's bundle under "url".
                    sliderView.bundle(new Bundle());
                    sliderView.getBundle().putString("url",picUrl);
                    mSliderImage.addSlider(sliderView);

                }
                mSliderImage.setDrawingCacheEnabled(true);
            }
        } catch (Exception e) {
            LogUtils.logi(TAG,"setSliderImage error");
        }

    }

    @Override
    protected void onStop() {
        super.onStop();
        Log.i("jianggm", "HouseRentActivity, onStop reset args to all...");
        if (mSliderImage != null) {
            mSliderImage.stopAutoCycle();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Applies the same more-than-one-entry rule as setSliderImage, so a single banner is not
        // cycled after returning.
        if (mSliderImage != null && bannerJson != null && bannerJson.length() > 1) {
            // Resumes cycling that onStop paused.
            mSliderImage.startAutoCycle();
        }
    }

    @Override
    protected void onResume() {
        // Runs after onActivityResult when returning from a filter screen, so the labels chosen
        // there show up here.
        super.onResume();
        mAreaTextView.setText(mAreaShowText);
        mMethodTextView.setText(mMethodShowText);
        mTypeTextView.setText(mTypeShowText);
        mSourceTextView.setText(mSourceShowText);

        boolean isShowMelHotArea = false;
        boolean isShowSydHotArea = false;
        // Only city id 2113 shows the sydney_hot_area_content section and only 2114 shows the
        // melbourne_hot_area_content section; any other id hides both sections and the hot-area
        // heading.
        if (CityEnum.CURRENT_CITY_TID == 2113) {
            isShowSydHotArea = true;
        } else if (CityEnum.CURRENT_CITY_TID == 2114) {
            isShowMelHotArea = true;
        } else {
            isShowMelHotArea = false;
            isShowSydHotArea = false;
        }

        findViewById(R.id.sydney_hot_area_content).setVisibility(isShowSydHotArea ? View.VISIBLE : View.GONE);
        findViewById(R.id.melbourne_hot_area_content).setVisibility(isShowMelHotArea ? View.VISIBLE : View.GONE);

        findViewById(R.id.hot_area_text).setVisibility((isShowSydHotArea || isShowMelHotArea) ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.backBtn:
                finish();
                break;
            case R.id.publish_btn:
                // Publishing needs a logged-in user; otherwise a login confirm dialog is shown and
                // no screen opens.
                if (BaseUtils.isUserLogin(HouseRentActivity.this)) {
                    publish();
                } else {
                    UserLoginConfirmDialog cityConfirmDialog = new UserLoginConfirmDialog(this, R.style.MediaTodayDialog);
                    cityConfirmDialog.show();
                }

                break;



            case R.id.top_image:
                // The static top image opens the first banner entry, and only when that entry's
                // url field is non-empty; a null or empty bannerJson throws here and is only
                // logged.
                try {
                    final String bannerUrl = BaseUtils.getFieldStr(bannerJson.getJSONObject(0),"url");
                    if (!BaseUtils.isEmptyStr(bannerUrl)) {
                        NewsUtils.openAdNews(this,bannerJson.getJSONObject(0),"0",TAG);
                    }
                } catch (Exception e) {
                    LogUtils.logi(TAG,"top_image json Error "+e.getMessage());
                }

                break;
            case R.id.query_area:
                // Each filter opens the options screen with its own request code (0x111 area,
                // 0x112 method, 0x113 type, 0x114 source), which onActivityResult uses to pick the
                // extra key and the label to update.
                openHouseArgsActivity("区域", mArgsOptionString, mArgsItemsValue, 0x111);
                break;
            case R.id.query_method:
                openHouseArgsActivity("方式", mArgsOptionString, mArgsItemsValue, 0x112);
                break;
            case R.id.query_type:
                openHouseArgsActivity("户型", mArgsOptionString, mArgsItemsValue, 0x113);
                break;
            case R.id.query_source:
                openHouseArgsActivity("来源", mArgsOptionString, mArgsItemsValue, 0x114);
                break;
            case R.id.rent_search_btn:
                openSearchHouseRentList();
                break;


            // Every see-all entry, including the all-house tile, opens the list without a filter.
            case R.id.see_all:
            case R.id.see_all_fanghu:
            case R.id.view_all:
            case R.id.all_house_layout:
                openLifeRentList(mTid, mTname, "all");
                break;

            case R.id.melbourne_city:
            case R.id.carlton:
            case R.id.south_yarra:
            case R.id.north_melbourne:
            case R.id.docklands:
            case R.id.south_bank:
            case R.id.chadstone:
            case R.id.glen_averley:
            case R.id.doncaster:
            case R.id.mount_waverley:
            case R.id.box_hill:
            case R.id.carnegie:
            case R.id.oakleigh:
            case R.id.clayton:
            case R.id.caulfield:
            case R.id.burwood_mel:
            case R.id.malvern_east:
                // Suburb views send their numeric tag as the area filter.
                openLifeRentList(mTid, mTname, getTagIntValue(v.getTag()), "suburb");
                break;

            case R.id.kingsford:
            case R.id.ultimo:
            case R.id.chippendale:
            case R.id.zetland:
            case R.id.waterloo:
            case R.id.sydney:
            case R.id.haymarket:
            case R.id.rockdale:
            case R.id.hurstville:
            case R.id.wolli_creek:
            case R.id.parramatta:
            case R.id.marsfield:
            case R.id.epping:
            case R.id.rhodes:
            case R.id.strathfield:
            case R.id.chatswood:
            case R.id.ashfield:
            case R.id.eastwood:
            case R.id.auburn:
            case R.id.carlingford:
            case R.id.campsie:
            case R.id.burwood:
                openLifeRentList(mTid, mTname, getTagIntValue(v.getTag()), "suburb");
                break;

            case R.id.zhengzu_rent_type:
            case R.id.danjian_rent_type:
            case R.id.share_rent_type:
            case R.id.keting_rent_type:
                openLifeRentList(mTid, mTname, getTagIntValue(v.getTag()), "method");
                break;
            case R.id.apartment_layout:
            case R.id.house_layout:
            case R.id.unit_layout:
            case R.id.studio_layout:
            case R.id.town_house_layout:
            case R.id.office_layout:
            case R.id.warehouse_layout:
                openLifeRentList(mTid, mTname, getTagIntValue(v.getTag()), "house_type");
                break;
        }
    }

    /**
     * Opens the list with only tid, tname and the from_house_rent marker; renttype appears only in
     * the log line.
     */
    private void openLifeRentList(int tid, String tname, String renttype) {
        Intent intent = new Intent( HouseRentActivity.this, LifeListActivity.class);
        Log.i("jianggm", "HouseRentActivity, openLifeRentList tid = " + tid + ", renttype = " + renttype);
        intent.putExtra("tid", tid);
        intent.putExtra("from_house_rent", true);
        intent.putExtra("tname", tname);
        // setFlags replaces any earlier flags before REORDER_TO_FRONT is added, so the intent
        // carries exactly these two flags.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        BaseUtils.startActivity(HouseRentActivity.this, intent);
    }

    /**
     * Opens the list with one filter, where type picks the extra key: method maps to
     * house_method_args, house_type to house_type_args and suburb to house_area_args, each also
     * recording a matching analytics event. Any other type adds no filter. Example: a suburb view
     * tagged "42" gives house_area_args = "42" and an event whose area label is
     * TidUtils.getLabelByTid("42").
     */
    private void openLifeRentList(int tid, String tname, int tag_tid, String type) {
        Intent intent = new Intent( HouseRentActivity.this, LifeListActivity.class);
        Log.i("jianggm", "HouseRentActivity, openLifeRentList tid = " + tid + ", tag_tid = " + tag_tid + ", type = " + type);
        if (type.equals("method")) {
            intent.putExtra("house_method_args", "" + tag_tid);
            // Analytics failures are logged and never stop the list from opening.
            try{
                JSONObject eventObject = new JSONObject();
                eventObject.put("方式户型", TidUtils.getLabelByTid(tag_tid + ""));
                UserUtils.recordEvent(this, "点击方式与户型", eventObject);
            }catch (Exception e){
                LogUtils.logi(TAG, "recordEvent e", e.getMessage());
            }
        } else if(type.equals("house_type")){
            intent.putExtra("house_type_args", "" + tag_tid);
            try{
                JSONObject eventObject = new JSONObject();
                eventObject.put("方式户型", TidUtils.getLabelByTid(tag_tid + ""));
                UserUtils.recordEvent(this, "点击方式与户型", eventObject);
            }catch (Exception e){
                LogUtils.logi(TAG, "recordEvent e", e.getMessage());
            }
        } else if(type.equals("suburb")) {
            try{
                JSONObject eventObject = new JSONObject();
                eventObject.put("分类", mTname);
                eventObject.put("区域", TidUtils.getLabelByTid(tag_tid + ""));
                UserUtils.recordEvent(this, "点击热门区域", eventObject);
            }catch (Exception e){
                LogUtils.logi(TAG, "recordEvent e", e.getMessage());
            }
            intent.putExtra("house_area_args", "" + tag_tid);
        }
        intent.putExtra("tid", tid);
        intent.putExtra("from_house_rent", true);
        intent.putExtra("tname", tname);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        BaseUtils.startActivity(HouseRentActivity.this, intent);
    }

    /**
     * The tag must be a String of decimal digits; a non-String tag throws ClassCastException and a
     * null or non-numeric one throws NumberFormatException, and neither is caught here.
     */
    private int getTagIntValue(Object tagValue) {
        return Integer.parseInt((String)tagValue);
    }

    /**
     * Opens the publish screen for this category; the caller in onClick checks login first.
     */
    private void publish(){
        Log.d("jianggm", "HouseRentActivity, life list publish 发布");
        Intent intent = new Intent(this, LifePublishActivity.class);
        intent.putExtra("tid", mTid);
        intent.putExtra("tname", mTname);
        intent.putExtra("from_tag", "HouseRentActivity");
        BaseUtils.startActivity(this, intent);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        openLifeContent(mLifeBeanList.get(position));
    }

    private void openLifeContent(LifeBean lifeBean) {
        // Only entries of type "1" open the detail screen; other types are ignored.
        if (lifeBean.getType().equals("1")) {
            Intent intent = new Intent( HouseRentActivity.this, LifeContentActivity.class);
            intent.putExtra("_id", lifeBean.getNid());
            intent.putExtra("tid", mTid);
            intent.putExtra("suburb", lifeBean.getSuburb());
            intent.putExtra("title", lifeBean.getTitle());
            intent.putExtra("date", lifeBean.getCreated());
            intent.putExtra("thumbnail", lifeBean.getPic1());
            intent.putExtra("tname", mTname);
            intent.putExtra("life_type", "rent");
            intent.putExtra("life_position_flag", "2");
            BaseUtils.startActivity(HouseRentActivity.this, intent);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops banner messages still queued so handleMessage does not rebuild the slider of a
        // destroyed screen.
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
    }

    public class ViewHolder{
        public TextView title;
        public ImageView pic1;
        public ImageView pic2;
    }

    private void initSydHotClick() {
        findViewById(R.id.ashfield).setOnClickListener(this);
        findViewById(R.id.auburn).setOnClickListener(this);
        findViewById(R.id.burwood).setOnClickListener(this);
        findViewById(R.id.campsie).setOnClickListener(this);
        findViewById(R.id.carlingford).setOnClickListener(this);
        findViewById(R.id.chatswood).setOnClickListener(this);
        findViewById(R.id.chippendale).setOnClickListener(this);
        findViewById(R.id.eastwood).setOnClickListener(this);
        findViewById(R.id.epping).setOnClickListener(this);
        findViewById(R.id.haymarket).setOnClickListener(this);
        findViewById(R.id.hurstville).setOnClickListener(this);
        findViewById(R.id.kingsford).setOnClickListener(this);
        findViewById(R.id.marsfield).setOnClickListener(this);
        findViewById(R.id.parramatta).setOnClickListener(this);
        findViewById(R.id.rhodes).setOnClickListener(this);
        findViewById(R.id.rockdale).setOnClickListener(this);
        findViewById(R.id.strathfield).setOnClickListener(this);
        findViewById(R.id.sydney).setOnClickListener(this);
        findViewById(R.id.ultimo).setOnClickListener(this);
        findViewById(R.id.waterloo).setOnClickListener(this);
        findViewById(R.id.wolli_creek).setOnClickListener(this);
        findViewById(R.id.zetland).setOnClickListener(this);

    }

    private void initMelHotClick() {
        findViewById(R.id.box_hill).setOnClickListener(this);
        findViewById(R.id.burwood_mel).setOnClickListener(this);
        findViewById(R.id.carlton).setOnClickListener(this);
        findViewById(R.id.carnegie).setOnClickListener(this);
        findViewById(R.id.caulfield).setOnClickListener(this);
        findViewById(R.id.chadstone).setOnClickListener(this);
        findViewById(R.id.clayton).setOnClickListener(this);
        findViewById(R.id.docklands).setOnClickListener(this);
        findViewById(R.id.doncaster).setOnClickListener(this);
        findViewById(R.id.glen_averley).setOnClickListener(this);
        findViewById(R.id.malvern_east).setOnClickListener(this);
        findViewById(R.id.melbourne_city).setOnClickListener(this);
        findViewById(R.id.mount_waverley).setOnClickListener(this);
        findViewById(R.id.north_melbourne).setOnClickListener(this);
        findViewById(R.id.oakleigh).setOnClickListener(this);
        findViewById(R.id.south_yarra).setOnClickListener(this);
        findViewById(R.id.south_bank).setOnClickListener(this);
    }

    /**
     * The request code routes the result back to the right filter in onActivityResult, and the
     * push-left animation replaces the default transition.
     */
    private void openHouseArgsActivity(String argstitle, String[] argsOptionString, String[] argsItemsValue, int requestCode) {
        Intent intent = new Intent(this,RentSearchArgsActivity.class);
        intent.putExtra("house_args_tite", argstitle);
        intent.putExtra("args_option_otring", argsOptionString);
        intent.putExtra("args_items_value", argsItemsValue);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        startActivityForResult(intent, requestCode);
        overridePendingTransition(R.anim.push_left_in, R.anim.push_no);
    }

    /**
     * Built up across filter picks for the whole life of the activity and sent by
     * openSearchHouseRentList; each key keeps the last value chosen for that filter.
     */
    Intent mArgsIntent = new Intent();
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or data-less results leave every filter as it was; a missing value or option
        // falls back to "all".
        if (resultCode == Activity.RESULT_OK && data != null) {
            mSelectArgsTid = data.getExtras().getString("selected_item_value", "all");
            String showtext = data.getExtras().getString("selected_item_option", "all");
            // Example: a 0x113 result with value "7" stores house_type_args = "7" in mArgsIntent
            // and its option text as the type label, leaving the other three filters untouched.
            if (requestCode == 0x111) {
                mArgsIntent.putExtra("house_area_args", mSelectArgsTid);
                mAreaShowText = showtext;
            } else if (requestCode == 0x112) {
                mArgsIntent.putExtra("house_method_args", mSelectArgsTid);
                mMethodShowText = showtext;
            } else if (requestCode == 0x113) {
                mArgsIntent.putExtra("house_type_args", mSelectArgsTid);
                mTypeShowText = showtext;
            } else if (requestCode == 0x114) {
                mArgsIntent.putExtra("house_source_args", mSelectArgsTid);
                mSourceShowText = showtext;
            }
        }
    }
    /**
     * Records the four current labels as an event, then sends the accumulated mArgsIntent, so only
     * filters picked at least once carry an extra.
     */
    private void openSearchHouseRentList() {
        try{
            JSONObject eventObject = new JSONObject();
            eventObject.put("区域", mAreaShowText);
            eventObject.put("方式", mMethodShowText);
            eventObject.put("户型", mTypeShowText);
            eventObject.put("来源", mSourceShowText);
            UserUtils.recordEvent(this, "点击房屋出租搜索", eventObject);
        }catch (Exception e){
            LogUtils.logi(TAG, "recordEvent e", e.getMessage());
        }
        // The class is set on every call because the same intent object is reused, and extras from
        // earlier picks stay on it.
        mArgsIntent.setClass(HouseRentActivity.this, LifeListActivity.class);
        Log.i("jianggm", "HouseRentActivity, openSearchHouseRentList mAreaShowText = " + mAreaShowText
                + ", mMethodShowText = " + mMethodShowText + ", mTypeShowText = " + mTypeShowText
                + ", mSourceShowText = " + mSourceShowText);
        mArgsIntent.putExtra("tid", mTid);
        mArgsIntent.putExtra("from_house_rent", true);
        mArgsIntent.putExtra("tname", mTname);
        mArgsIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        mArgsIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        BaseUtils.startActivity(HouseRentActivity.this, mArgsIntent);
    }

    /**
     * Requests this screen's banners for the current city and device by posting the form
     * asynchronously; both callbacks run off the main thread and report only through mHandler
     * messages.
     */
    private void okHttpBannerAd(){
        RequestBody body = new FormBody.Builder()
                .add("domain_id",""+au.com.valtevio.today.CityEnum.CURRENT_CITY_TID)
                .add("sbID",BaseUtils.getImei(this))
                .add("classify","163")   //房屋出租
                .add("platform","5095")
                .build();
        Request request = new Request.Builder()
                .url("https://app.newsportal.example/config/ads_section/")
                .post(body)
                .build();
        LogUtils.logi(TAG,"okHttpBannerAd url","https://app.newsportal.example/config/ads_section/");
        Call call = OkHttpUtils.getInstance().newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtils.logi(TAG,"网络问题 生活banner广告失败！","");
                mHandler.sendEmptyMessage(LIFE_BANNER_AD_FAIL);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.isSuccessful()){//回调的方法执行在子线程。
                    try {
                        // string() reads the whole body and closes it; bad JSON or a missing data
                        // array lands in the catch and is reported as a failure.
                        String result = response.body().string();
                        JSONObject resultjson = new JSONObject(result);
                        LogUtils.logi(TAG,"生活banner广告成功 resultjson",resultjson.toString());
                        Message message = new Message();
                        message.obj = resultjson.getJSONArray("data");
                        message.what = LIFE_BANNER_AD_SUCCESS;
                        mHandler.sendMessage(message);
                    } catch (Exception e) {
                        LogUtils.logi(TAG,"生活banner广告失败 e",e.getMessage());
                        mHandler.sendEmptyMessage(LIFE_BANNER_AD_FAIL);
                    }
                }else{
                    LogUtils.logi(TAG,"生活banner广告失败");
                    // The unsuccessful response is closed here because its body is never read.
                    response.close();
                    mHandler.sendEmptyMessage(LIFE_BANNER_AD_FAIL);
                }
            }
        });
    }

    /**
     * Built with the default constructor during activity construction on the main thread, so
     * banner results are handled on that thread, where the slider views may be touched.
     */
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            try {
                if(msg.what==LIFE_BANNER_AD_SUCCESS){
                    // The array replaces bannerJson before setSliderImage runs, because that
                    // method reads the field.
                    bannerJson = (JSONArray) msg.obj;
                    setSliderImage();
                    try {
                        Type type = new TypeToken<ArrayList<BannerBean>>(){}.getType();
                        ArrayList<BannerBean> mDataList = mGson.fromJson(bannerJson.toString(),type);
                        if (mDataList!=null && !mDataList.isEmpty()) {
                            BannerBean bannerBean = mDataList.get(0);
                            // Only the first bean gets classify 163 and the city id, and its
                            // classify becomes the cache key, which matches the key onCreate
                            // reads, so the next launch can skip the request; the whole list is
                            // saved.
                            bannerBean.setClassify("163");
                            bannerBean.setDomain_id(""+ CityEnum.CURRENT_CITY_TID);
                            BaseUtils.saveLifeBannerJson(HouseRentActivity.this,mDataList.get(0).getClassify(),mGson.toJson(mDataList));
                        }
                    } catch (Exception e) {
                        LogUtils.logi(TAG,"LIFE_BANNER_AD_SUCCESS error" + e.getMessage());
                    }
                }else if(msg.what==LIFE_BANNER_AD_FAIL){

                }

            } catch (Exception e) {
                LogUtils.logi(TAG,"生活banner广告 e",e.getMessage());
            }
        }
    };
}
