/*
 * Sends search requests to a search server over OkHttp and hands each result to the caller's
 * Callback. Both methods build a GET URL carrying the current city tid from CityEnum and a fixed
 * version parameter, then enqueue it on the shared OkHttpUtils client. They forward onFailure and
 * onResponse unchanged, so results arrive asynchronously on OkHttp's worker thread rather than the
 * caller's, and UI work must be moved back by the caller.
 */
package au.com.valtevio.today.utils;

import android.content.Context;

import au.com.valtevio.today.CityEnum;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 搜索
 */
public class SearchUtils {
	private static final String TAG = "SearchUtils";
	/**
	 * Used to obtain the device id sent with keyword-history requests.
	 */
	private Context context;

	public SearchUtils(Context context) {
		this.context = context;
	}

	public static final int SEARCH_TYPE_ALL = 0;
	public static final int SEARCH_TYPE_NEWS = 1;
	public static final int SEARCH_TYPE_LIFE_YELLOW = 2; //生活与黄页
	public static final int SEARCH_TYPE_LIFE = 3;
	public static final int SEARCH_TYPE_YELLOW = 4;
	public static final int SEARCH_TYPE_VIDEO = 5;
	public static final String SEARCH_LIFE = "search_life";
	public static final String SEARCH_VIDEO = "search_video";
	public static final String SEARCH_NEWS = "search_news";

	/**
	 * Fetches popular keywords for category catId; the logged URL leaves out the city and device
	 * parameters.
	 */
	public void getSearchKeyWord(int catId, final Callback callBack) {
		String IP = "http://app.searchhost.example";
		String url = IP + "/searchs/history/?catid=" + catId + "&domain_id=" + CityEnum.CURRENT_CITY_TID + "&version=490&sbID=" + BaseUtils.getImei(context);
		Request request = new Request.Builder()
				.url(url)
				.build();
		LogUtils.logi(TAG, "热门关键字 getSearchKeyWord url", IP + "/searchs/history/?catid=" + catId);
		Call call = OkHttpUtils.getInstance().newCall(request);
		call.enqueue(new Callback() {
			@Override
			public void onFailure(Call call, IOException e) {
				callBack.onFailure(call, e);
			}

			@Override
			public void onResponse(Call call, Response response) throws IOException {
				callBack.onResponse(call, response);
			}
		});
	}

	public void searchByKey(String keyWord, int catId, String classify, String storyId, String localId, String page, final Callback callBack) {
		String IP = "http://app.searchhost.example";
		// With an empty keyword no request is made and callBack is never called.
		if (!BaseUtils.isEmptyStr(keyWord)) {
			// 关键字作为查询参数需要编码
			String encodedKeyWord;
			try {
				encodedKeyWord = URLEncoder.encode(keyWord.trim(), "UTF-8");
			} catch (UnsupportedEncodingException e) {
				// Java always supports UTF-8, so this fallback to the unencoded trimmed keyword
				// does not run in practice.
				encodedKeyWord = keyWord.trim();
			}
			Request request = new Request.Builder()
					.url(IP + "/searchs/solr/?domain_id=" + CityEnum.CURRENT_CITY_TID + "&kd=" + encodedKeyWord + "&catid=" + catId + "&version=490&page=" + page)
					.build();
			// The log line shows the keyword as typed, not the encoded form sent in the request.
			LogUtils.logi(TAG, "搜索 searchByKey url",  IP + "/searchs/solr/?domain_id=" + CityEnum.CURRENT_CITY_TID + "&kd=" + keyWord.trim() + "&catid=" + catId + "&classify=" + classify + "&page=" + page);
			Call call = OkHttpUtils.getInstance().newCall(request);
			call.enqueue(new Callback() {
				@Override
				public void onFailure(Call call, IOException e) {
					callBack.onFailure(call, e);
				}

				@Override
				public void onResponse(Call call, Response response) throws IOException {
					callBack.onResponse(call, response);
				}
			});
		}
	}
}
