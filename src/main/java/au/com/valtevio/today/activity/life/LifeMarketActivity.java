/*
 * Shows the trading-market landing screen: a banner slider, a search box, and buttons that open
 * the buy, category, full-list and publish screens. onCreate first tries the banner JSON cached
 * under classify "171". If that is missing, unparsable or "[]", it calls okHttpBannerAd, whose
 * OkHttp callback runs off the main thread and posts the response's "data" array to mHandler. The
 * handler stores the array in bannerJson, rebuilds the slider through setSliderImage, and writes
 * the list back to the cache for the next visit. Auto-cycling starts in setSliderImage and
 * onRestart and stops in onStop, and onDestroy drops handler messages still queued.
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
import android.widget.TextView;

import au.com.valtevio.today.CityEnum;
import au.com.valtevio.today.MainActivity;
import au.com.valtevio.today.R;
import au.com.valtevio.today.SearchActivity;
import au.com.valtevio.today.UserLoginConfirmDialog;
import au.com.valtevio.today.activity.SwipeBackActivity;
import au.com.valtevio.today.beans.life.BannerBean;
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

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

public class LifeMarketActivity extends SwipeBackActivity implements View.OnClickListener {
	
	public final static String TAG = "LifeMarketActivity";
	
	private SearchEditText edit;
	private TextView mBtnGotoAllList;
	public int mTid = TidUtils.MARKET;
	public String mTname = "交易市场";
	
	private SliderLayout mSliderImage;
	private ImageView bannerImage;
	/**
	 * Banner entries, each read for "photo" and "url"; shared by the handler, setSliderImage,
	 * onRestart and the top_image click, and null when the cached string could not be parsed and
	 * no fetch has answered yet.
	 */
	private JSONArray bannerJson;
	
	
	/**
	 * Codes sent from the OkHttp callback to mHandler; the fail code is received but changes
	 * nothing, so whatever banner is already shown stays.
	 */
	private static final int LIFE_BANNER_AD_FAIL = 1557;
	private static final int LIFE_BANNER_AD_SUCCESS = 1558;
	
	private Gson mGson = new Gson();
	
	/**
	 * Built without a Looper argument, so it binds to the thread that creates the activity (the
	 * main thread) and lets the background network callback hand results to UI code.
	 */
	private Handler mHandler = new Handler() {

		@SuppressWarnings("unchecked")
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			
			try {
				if(msg.what == LIFE_BANNER_AD_SUCCESS) {
					// msg.obj is the JSONArray that onResponse took from the response's "data"
					// field.
					bannerJson = (JSONArray) msg.obj;
					setSliderImage();
					
					try {
						//保存文件
						Type listType = new TypeToken<ArrayList<BannerBean>>(){}.getType();
						ArrayList<BannerBean> datas = mGson.fromJson(bannerJson.toString(), listType);
						if(datas != null && !datas.isEmpty()) {
							BannerBean data = datas.get(0);
							// Only the first bean gets classify and domain_id, and its classify
							// "171" becomes the cache key, the same key onCreate reads. Save
							// errors are caught here, so a failed save leaves the already rebuilt
							// slider in place.
							data.setClassify("171");
							data.setDomain_id(""+CityEnum.CURRENT_CITY_TID);
							BaseUtils.saveLifeBannerJson(LifeMarketActivity.this, datas.get(0).getClassify(), mGson.toJson(datas));
						}
					} catch (Exception e) {
						LogUtils.logi(TAG, "LIFE_BANNER_AD_SUCCESS error"+e.getMessage());
					}
				}
				else if(msg.what == LIFE_BANNER_AD_FAIL) {
					
				}
			} catch (Exception e) {
				LogUtils.logi(TAG, "生活banner广告 e", e.getMessage());
			}
			
		};

	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.trading_market_activity);
		
		BaseUtils.initToobarBar(this, R.id.app_toolbar);
		((TextView) findViewById(R.id.head_title)).setText(mTname);
		
		bannerImage = (ImageView) findViewById(R.id.top_image);
		bannerImage.setOnClickListener(this);
		
		mSliderImage = (SliderLayout)findViewById(R.id.slider_image);
		mSliderImage.setDuration(3000);
		
		try {
			// If nothing is cached or the string is not a JSON array, the constructor throws and
			// the catch sets bannerJson to null.
			bannerJson = new JSONArray(BaseUtils.getLifeBannerJson(this, "171"));
			LogUtils.logi(TAG, "banner info"+BaseUtils.getLifeBannerJson(this, "171"));
		} catch (Exception e) {
			bannerJson = null;
			LogUtils.logi(TAG, e.getMessage());
		}

		// A fetch happens only for a missing or "[]" cache; a non-empty cache is shown at once and
		// is not refreshed from the network here.
		if(bannerJson == null) {
			okHttpBannerAd();
			
		}
		else if(!(bannerJson.toString()).equals("[]")) {
			setSliderImage();
		} else {
			okHttpBannerAd();
		}
		
		edit = (SearchEditText) findViewById(R.id.edit);
		edit.setIconPosition(SearchEditText.IconPosition.Center);
		edit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				// Passes the same classify value used for the banner cache, plus this screen's tag
				// as the source.
				intent.putExtra("lifeType", 171);
				intent.setClass(LifeMarketActivity.this, SearchActivity.class);
				intent.putExtra("from_tag", TAG);
				BaseUtils.startActivity(LifeMarketActivity.this, intent, false);
			}
		});
		
		mBtnGotoAllList = (TextView) findViewById(R.id.view_all);
		mBtnGotoAllList.setTextColor(ContextCompat.getColor(this, MainActivity.APP_THEME_COLOR));
		
		findViewById(R.id.backBtn).setOnClickListener(this);
		findViewById(R.id.market_buy).setOnClickListener(this);
		findViewById(R.id.market_sell).setOnClickListener(this);
		findViewById(R.id.publish_btn).setOnClickListener(this);
		// Each category button carries a String tag holding an integer, which onClick parses with
		// getTagIntValue and passes on as the category filter.
		findViewById(R.id.jiaju_yongpin).setOnClickListener(this);
		findViewById(R.id.jiadian_diannao).setOnClickListener(this);
		findViewById(R.id.shouji_peijian).setOnClickListener(this);
		findViewById(R.id.fushi_shipin).setOnClickListener(this);
		findViewById(R.id.meirong_hufu).setOnClickListener(this);
		findViewById(R.id.yanjiu_shipin).setOnClickListener(this);
		findViewById(R.id.youxi_yule).setOnClickListener(this);
		findViewById(R.id.xuexi_ziliao).setOnClickListener(this);
		findViewById(R.id.qiche_peijian).setOnClickListener(this);
		findViewById(R.id.chengren_yongpin).setOnClickListener(this);
		findViewById(R.id.qita_button).setOnClickListener(this);
		findViewById(R.id.view_all).setOnClickListener(this);
		
		
	}
	
	/**
	 * Clears old slides, then for a non-empty array hides the static bannerImage and shows the
	 * slider, cycling only when there is more than one entry. For example, 1 entry gives one still
	 * slide, while 3 entries rotate every 3000 ms (setDuration in onCreate). With 0 entries the
	 * slider is emptied and the views keep their visibility. A null bannerJson throws, and the
	 * catch below logs it.
	 */
	private void setSliderImage(){
		try {
			if(null != mSliderImage){
				mSliderImage.removeAllSliders();
				
				int len = bannerJson.length();
				if(len > 0){
					bannerImage.setVisibility(View.GONE);
					mSliderImage.setVisibility(View.VISIBLE);
					
					PagerIndicator indicator = (PagerIndicator)findViewById(R.id.custom_slider_image_indicator);
					mSliderImage.setCustomIndicator(indicator);
					
					if(len > 1){
		        		mSliderImage.startAutoCycle();
		        	}else{
		        		mSliderImage.stopAutoCycle();
		        	}
				}
				
				for (int i = 0; i < bannerJson.length(); i++) {
					DefaultSliderView sliderView2 = new DefaultSliderView(this);
					
					String photo = bannerJson.getJSONObject(i).getString("photo");
					// An entry with an empty photo is skipped, and later entries are still added.
					// A missing "photo" key throws and is caught below, which skips the rest.
					if (BaseUtils.isEmptyStr(photo)) continue;
					// Captured as final so each slide's click opens its own entry, not the last
					// one in the loop.
					final JSONObject bean = bannerJson.getJSONObject(i);
					
					sliderView2.image(photo).setScaleType(BaseSliderView.ScaleType.Fit).empty(R.drawable.trading_market_banner)
					.error(R.drawable.trading_market_banner).setOnSliderClickListener(new BaseSliderView.OnSliderClickListener() {
						
						@Override
						public void onSliderClick(BaseSliderView slider) {
							NewsUtils.openAdNews(LifeMarketActivity.this, bean, "0", TAG);
						}
					});
					sliderView2.bundle(new Bundle());
					// The "url" bundle key holds the photo address, not the entry's "url" field.
					sliderView2.getBundle().putString("url", photo);
					mSliderImage.addSlider(sliderView2);
				}

				mSliderImage.setDrawingCacheEnabled(true);
			}
		} catch (Exception e) {
			LogUtils.logi(TAG, "setSliderImage error");
		}
		
	}

	
	@Override
	protected void onRestart() {
		super.onRestart();
		// Resumes cycling when the screen becomes visible again.
		if(null != mSliderImage && null != bannerJson && bannerJson.length() > 1){
			mSliderImage.startAutoCycle();
		}
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		Log.i("market_debug", TAG+", onStop reset args to all...");
		
		if(null != mSliderImage){
			mSliderImage.stopAutoCycle();
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.backBtn:
			finish();
			break;
		case R.id.market_sell:
		case R.id.publish_btn:
			// Selling and publishing both need a logged-in user; otherwise only the login dialog
			// appears.
			if(!BaseUtils.isUserLogin(this)) {
				new UserLoginConfirmDialog(this, R.style.MediaTodayDialog).show();
			} else {
				publishForTradingMarket();
			}
			break;
		case R.id.market_buy:
			openTradingMarketBuyList(mTid, mTname);
			break;
		case R.id.top_image:
			try {
				// The static image opens the first entry only. An empty url does nothing, and a
				// null or empty bannerJson throws into the catch.
				final String url = BaseUtils.getFieldStr(bannerJson.getJSONObject(0), "url");
				if (BaseUtils.isEmptyStr(url)) break;
				NewsUtils.openAdNews(this, bannerJson.getJSONObject(0), "0", TAG);
			} catch (Exception e) {
				LogUtils.logi(TAG, "top_image json Error " + e.getMessage());
			}
			break;
		case R.id.view_all:
			openLifeTradingMarketList(mTid, mTname);
			break;
		case R.id.jiaju_yongpin:
		case R.id.jiadian_diannao:
		case R.id.shouji_peijian:
		case R.id.fushi_shipin:
		case R.id.meirong_hufu:
		case R.id.yanjiu_shipin:
		case R.id.youxi_yule:
		case R.id.xuexi_ziliao:
		case R.id.qiche_peijian:
		case R.id.chengren_yongpin:
		case R.id.qita_button:
			openLifeTradingMarketList(mTid, mTname, getTagIntValue(v.getTag()));
			break;
		default:
			break;
		}
	}

	private void openTradingMarketBuyList(int tid, String tname) {
		Intent intent = new Intent(this, LifeListActivity.class);
		Log.i("market_debug", TAG+", openTradingMarketBuyList 求购");
		// CLEAR_TOP with SINGLE_TOP reuses an existing LifeListActivity in the task: the
		// activities above it are cleared and it gets the intent via onNewIntent instead of being
		// recreated.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		intent.putExtra("tid", tid);  //171
		intent.putExtra("from_trading_market", true);
		intent.putExtra("tname", tname);
		// A fixed "103" under this key, where the category variant sends "trading_market_args"
		// instead; LifeListActivity gets one key or the other, never both.
		intent.putExtra("trading_market_buy_args", "103");
		startActivity(intent);
		this.overridePendingTransition(R.anim.push_left_in, R.anim.push_no);
	}
	
	/**
	 * Records an analytics event carrying the category's label, then opens the list filtered by
	 * tag_tid. If the event fails it is only logged, and navigation still happens.
	 */
	private void openLifeTradingMarketList(int tid, String tname, int tag_tid) {	
		try {
			JSONObject json = new JSONObject();
			json.put("热门品类", TidUtils.getLabelByTid(""+tag_tid));
			UserUtils.recordEvent(this, "点击市场交易热门品类", json);
		} catch (Exception e) {
			LogUtils.logi(TAG, "recordEvent e", e.getMessage());
		}
		
		Intent intent = new Intent(this, LifeListActivity.class);
		Log.i("market_debug", TAG+", openLifeTradingMarketList tname = "+tname+", tag_tid = "+tag_tid);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		intent.putExtra("tid", tid);
		intent.putExtra("from_trading_market", true);
		intent.putExtra("tname", tname);
		intent.putExtra("trading_market_args", ""+tag_tid);
		startActivity(intent);
		this.overridePendingTransition(R.anim.push_left_in, R.anim.push_no);
	}
	
	private void openLifeTradingMarketList(int tid, String tname) {
		Intent intent = new Intent(this, LifeListActivity.class);
		Log.i("market_debug", TAG+", openLifeTradingMarketList tid = "+tid+", tname = "+tname);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		intent.putExtra("tid", tid);
		intent.putExtra("from_trading_market", true);
		intent.putExtra("tname", tname);
		startActivity(intent);
		this.overridePendingTransition(R.anim.push_left_in, R.anim.push_no);
	}
	
	private int getTagIntValue(Object tag) {
		// The tag must be a String holding a decimal integer; anything else throws, and onClick
		// does not catch it.
		return Integer.valueOf((String)tag).intValue();
	}
	
	private void publishForTradingMarket() {
		
		Log.i("market_debug", TAG+", publishForTradingMarket 交易市场");
		Intent intent = new Intent(this, LifePublishActivity.class);
		intent.putExtra("tid", mTid);
		intent.putExtra("tname", mTname);
		intent.putExtra("from_tag", TAG);
		startActivity(intent);
		this.overridePendingTransition(R.anim.push_left_in, R.anim.push_no);
	}
	
	private void okHttpBannerAd(){
		// The form sends the current city id, the device id, the same classify "171" used as the
		// cache key, and a fixed platform value.
		RequestBody requestBody = new FormBody.Builder().add("domain_id", ""+CityEnum.CURRENT_CITY_TID)
		.add("sbID", BaseUtils.getImei(this)).add("classify", "171").add("platform", "5095").build();
		Request request = new Request.Builder().url("http://app.newsportal.example/config/ads_section/").post(requestBody).build();
		LogUtils.logi(TAG, "okHttpBannerAd url", "http://app.newsportal.example/config/ads_section/");
		Call call = OkHttpUtils.getInstance().newCall(request);
		// enqueue runs these callbacks on an OkHttp worker thread, so they touch no views and only
		// send messages to mHandler.
		call.enqueue(new okhttp3.Callback() {
			@Override
			public void onFailure(Call call, IOException e) {
				
				LogUtils.logi(TAG, "网络问题 生活banner广告失败！", "");
				mHandler.sendEmptyMessage(LIFE_BANNER_AD_FAIL);
			}
			@Override
			public void onResponse(Call call, Response response) throws IOException {
				if (response.isSuccessful()) {
					try {
						// string() reads the whole body and closes it. A reply without a "data"
						// array throws and is reported as a failure.
						String resultStr = response.body().string();
						JSONObject resultjson = new JSONObject(resultStr);
						LogUtils.logi(TAG, "生活banner广告成功 resultjson", resultjson.toString());
						Message m1 = new Message();
						m1.obj = resultjson.getJSONArray("data");
						m1.what = LIFE_BANNER_AD_SUCCESS;
						mHandler.sendMessage(m1);
					} catch (Exception e) {
						LogUtils.logi(TAG, "生活banner广告失败 e", e.getMessage());
						mHandler.sendEmptyMessage(LIFE_BANNER_AD_FAIL);
					}
					
				} else {
					LogUtils.logi(TAG, "生活banner广告失败");
					// The body is never read on this path, so it is closed here to release the
					// connection.
					response.body().close();
					mHandler.sendEmptyMessage(LIFE_BANNER_AD_FAIL);
				}
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mHandler != null) {
			// Drops messages already queued, so a response that arrived just before destruction
			// does not rebuild the slider of a finished screen.
			mHandler.removeCallbacksAndMessages(null);
		}
	}
}
