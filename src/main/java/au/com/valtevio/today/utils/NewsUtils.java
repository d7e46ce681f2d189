/*
 * Routes taps on news items, ads, guide links and life-service menus to the matching screens by
 * building Intents and starting them, mostly through BaseUtils.startActivity on an Activity. Links
 * are sorted by substrings of the URL and its host: some go to in-app news, video, discount or
 * topic pages, some to WebActivity, and links containing "kantv.im" go through openKanTV, which
 * first checks the shared MainActivity.playVideo flag. openGuideNews passes a URL to the Context
 * overload of openAdNews, which either opens the page itself and returns null or returns a
 * TabTypeBean that openGuideNews then sends to a news list, openLife or openLifeList. Lookups read
 * shared static state: APIUtils.adBeanList, MainActivity.naviBeanList and
 * MainActivity.tabTypeJson, the last reloaded from a cache file when empty. A few helpers merge
 * history lists, count ads and normalise text.
 */
package au.com.valtevio.today.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import au.com.valtevio.today.MainActivity;
import au.com.valtevio.today.R;
import au.com.valtevio.today.SplashAdsActivity;
import au.com.valtevio.today.UserLoginConfirmDialog;
import au.com.valtevio.today.WebActivity;
import au.com.valtevio.today.activity.life.CarSalesActivity;
import au.com.valtevio.today.activity.life.HouseRentActivity;
import au.com.valtevio.today.activity.life.LifeListActivity;
import au.com.valtevio.today.activity.life.LifeMarketActivity;
import au.com.valtevio.today.activity.life.RecruitInfoActivity;
import au.com.valtevio.today.activity.life.SchoolBookActivity;
import au.com.valtevio.today.activity.life.TakeawayActivity;
import au.com.valtevio.today.activity.life.YellowPgeListActivity;
import au.com.valtevio.today.activity.news.DiscountContentActivity;
import au.com.valtevio.today.activity.news.NewsContentActivity;
import au.com.valtevio.today.activity.news.NewsListActivity;
import au.com.valtevio.today.activity.news.SpecialTopicActivity;
import au.com.valtevio.today.activity.news.TopicDetailActivity;
import au.com.valtevio.today.activity.news.VideoContentActivity;
import au.com.valtevio.today.activity.user.UserCashMainActivity;
import au.com.valtevio.today.beans.AdBean;
import au.com.valtevio.today.beans.life.HistoryBean;
import au.com.valtevio.today.beans.news.NewsNaviBean;
import au.com.valtevio.today.beans.news.TabTypeBean;
import au.com.valtevio.today.interfaces.RowsBeanInterface;
import au.com.valtevio.today.queue.MapQueue;

import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class NewsUtils{
	/**
	 * Log tag passed to LogUtils by the methods of this class.
	 */
	private static final String TAG = "NewsUtils";
	/**
	 * 合并新闻列表,去重
	 * @param firstList
	 * @param lastList
	 */
	public static List<HistoryBean> mergeNewsDetailBeanList(List<HistoryBean> firstList,List<HistoryBean> lastList){
		// Stays empty and is returned as is when either list is null, so one missing list drops
		// the other as well. Otherwise a bean is added only if its id is not yet present, so the
		// first bean seen for an id wins: firstList A(1), B(2) and lastList B'(2), C(3) keep A, B
		// and C.
		List<HistoryBean> twoList = new ArrayList<HistoryBean>();
		if(firstList != null && lastList != null){
	        MapQueue<String,HistoryBean> mapQueue = new MapQueue<String,HistoryBean>();
			for(int i=0;i<firstList.size();i++){
				HistoryBean newsBean = firstList.get(i);
				if(!mapQueue.containsKey(newsBean.get_id())){
					mapQueue.putLast(newsBean.get_id(), newsBean);
				}
			}
			for(int j=0;j<lastList.size();j++){
				HistoryBean newsBean = lastList.get(j);
				if(!mapQueue.containsKey(newsBean.get_id())){
					mapQueue.putLast(newsBean.get_id(), newsBean);
				}
			}
			twoList = mapQueue.getValueList();
		}
		return twoList;
	}
	
	/**
	 * Works on a char array copy: a char equal to 12288 becomes 32, and a char strictly between
	 * 65280 and 65375 is shifted down by 65248, so 65281 becomes 33 and 65374 becomes 126; all
	 * other chars are kept. The result then goes through five entity replacements. A null input
	 * throws at toCharArray.
	 */
	public static String ToDBC(String input) {
	        char[] c = input.toCharArray();
	        for (int i = 0; i< c.length; i++) {
	                if (c[i] == 12288) {
	                        c[i] = (char) 32;
	                        continue;
	                } if (c[i]> 65280&& c[i]< 65375)
	                        c[i] = (char) (c[i] - 65248);
	        }
	        // &amp; is decoded last, so "&amp;lt;" ends as "&lt;" and "&amp;quot;" ends as
	        // "&quot;".
	        return new String(c)
					.replaceAll("&quot;", "\"")
					.replaceAll("&apos;", "'")
					.replaceAll("&lt;", "<")
					.replaceAll("&gt;", ">")
					.replaceAll("&amp;", "&");
	}
	/**
	 * Parses a sample img tag with Jsoup and prints the src attribute of each img element found.
	 */
	public static void main(String args[]){
		StringBuffer data = new StringBuffer("<img typeof=\"foaf:Hot\" src=\"http://test1.portal.example:8080/sites/default/files/styles/news_thumbnail/public/1430881412_yveXaM.jpg?itok=8UMvycyG\" width=\"210\" height=\"150\" alt=\"\" />");
		Document doc = Jsoup.parse(data.toString(), "utf-8");

		Elements imgs = doc.select("img");
		for (Element element : imgs) {
			String src = element.attr("src");
			System.out.println(src);
		}
	}
	
	/**
	 * Opens VideoContentActivity with the item id, position flag and tab name; the context is cast
	 * to Activity, so a non-Activity context throws ClassCastException.
	 */
	public static void openVideoDetail(Context context,String _id,String position_flag,String tabName){
		Intent intent = new Intent(context, VideoContentActivity.class);
		intent.putExtra("_id", _id);
		intent.putExtra("news_position_flag", position_flag);
		intent.putExtra("news_tab_name", tabName);
		BaseUtils.startActivity((Activity) context, intent);
	}

	/**
	 * Same extras as openVideoDetail but targets NewsContentActivity; no tab id extra is set.
	 */
	public static void openNews(Context context,String _id,String position_flag,String tabName){
		Intent intent = new Intent(context, NewsContentActivity.class);
		intent.putExtra("_id", _id);
		intent.putExtra("news_position_flag", position_flag);
		intent.putExtra("news_tab_name", tabName);
		BaseUtils.startActivity((Activity) context, intent);
	}

	/**
	 * 打开新闻详情
     */
	public static void openNews(Context context,String _id,String position_flag,String tabName,String tabId){
		// Adds the tab id as news_tab_id on top of the three extras of the shorter overload.
		Intent intent = new Intent(context, NewsContentActivity.class);
		intent.putExtra("_id", _id);
		intent.putExtra("news_position_flag", position_flag);
		intent.putExtra("news_tab_name", tabName);
		intent.putExtra("news_tab_id", tabId);
		BaseUtils.startActivity((Activity) context, intent);
	}
	/**
	 * Same extras as the five-argument openNews, sent to TopicDetailActivity instead.
	 */
	public static void openTopicNews(Context context,String _id,String position_flag,String tabName,String tabId){
		Intent intent = new Intent(context, TopicDetailActivity.class);
		intent.putExtra("_id", _id);
		intent.putExtra("news_position_flag", position_flag);
		intent.putExtra("news_tab_name", tabName);
		intent.putExtra("news_tab_id", tabId);
		BaseUtils.startActivity((Activity) context, intent);
	}
	/**
	 * Like the five-argument openNews plus an int extra "position" carrying the list position.
	 */
	public  static void openHeaadNews(Context context,String _id,String position_flag,String tabName,String tabId,int position){
		Intent intent = new Intent(context, NewsContentActivity.class);
		intent.putExtra("_id", _id);
		intent.putExtra("news_position_flag", position_flag);
		intent.putExtra("news_tab_name", tabName);
		intent.putExtra("news_tab_id", tabId);
		intent.putExtra("position", position);
		BaseUtils.startActivity((Activity) context, intent);
	}
	/**
	 * Looks up the ad whose id equals _id in APIUtils.adBeanList and opens its URL in the screen
	 * its id and host select.
	 */
	public static void openAdNews(Activity context,String _id,String title,String position_flag){
		String url = "";
		String adsPhoto = null;
		String weights = null;
		LogUtils.logi(TAG, "openAdNews ooo _id", _id);
		// Stops at the first matching ad. When none matches, url stays empty and _id keeps the
		// value passed in.
		for(AdBean adBean:APIUtils.adBeanList){
			if(!adBean.get_id().equals(_id)){
				continue;
			}else{
				// Ads with id "0" keep that id, which later skips the host check; other ads take a
				// new id derived by BaseUtils.getStrEnd from their URL.
				if(!"0".equals(_id)) {
					_id = BaseUtils.getStrEnd(adBean.getUrl());
				}
				weights = adBean.getWeights();
				// An ad with no photo list or an empty one leaves adsPhoto null instead of
				// failing.
				try{
					adsPhoto = adBean.getPhoto().get(0);
				}catch(Exception e){}
				url = adBean.getUrl();
				break;
			}
		}
		// Normalises a URL that BaseUtils.isEmptyStr reports as empty to "" before the substring
		// checks below.
		if(BaseUtils.isEmptyStr(url)){ 
			url = "";
		}
		Intent intent = new Intent(context, NewsContentActivity.class);
		LogUtils.log3i(TAG, "openAdNews _id",_id,"title",title,"url",url);
		// Id "0" skips the host check: only the kantv.im test decides between openKanTV and
		// WebActivity.
		if(_id.equals("0")){
			if(url.contains("kantv.im")){
				openKanTV(context, url);
				return;
			}else{
				intent = new Intent(context, WebActivity.class);
				intent.putExtra("_id", _id);
				intent.putExtra("url", url);
				intent.putExtra("title", title);
				intent.putExtra("ads_photo", adsPhoto);
				intent.putExtra("ads_weights", weights);
			}
		}else{
			// A host containing today.com or portal.example marks an in-app link and is handed to
			// openGuideNews; a URL without a host yields null here and goes on to the kantv.im
			// check.
			String host = Uri.parse(url).getHost();
			if(host != null && (host.contains("today.com") || host.contains("portal.example"))){
				openGuideNews(context,url);
				return;
			}else{
				if(url.contains("kantv.im")){
					openKanTV(context, url);
					return;
				}else{
					intent = new Intent(context, WebActivity.class);
					intent.putExtra("_id", _id);
					intent.putExtra("url", url);
					intent.putExtra("title", title);
					intent.putExtra("ads_photo", adsPhoto);
					intent.putExtra("ads_weights", weights);
				}
			}
		}
		// Reached only by the WebActivity branches; every other branch has already returned.
		BaseUtils.startActivity(context, intent);
	}

	/**
	 * The number of ad rows (showtype 5096 or 5097) with _id "0" among the first count rows: the
	 * index of the tapped such ad in the list that holds only those ads.
	 */
	public static int idZeroAdsBefore(List<RowsBeanInterface> rows, int count){
		int num = 0;
		// count must not exceed rows.size(), or get throws IndexOutOfBoundsException; count 0
		// returns 0. Example: rows (5096,"0"), (1,"7"), (5097,"0"), (5096,"12") with count 3 give
		// 2.
		for (int i = 0; i < count; i++) {
			RowsBeanInterface row = rows.get(i);
			if (("5096".equals(row.getShowtype()) || "5097".equals(row.getShowtype())) && "0".equals(row.get_id())) {
				num++;
			}
		}
		return num;
	}

	/**
	 * Opens the given URL directly, without an ad lookup: kantv.im links go to openKanTV, anything
	 * else to WebActivity with null photo and weights extras. A null url throws at contains.
	 */
	public static void openActive(Activity context,String _id,String url,String title){
		String adsPhoto = null;
		String weights = null;
		LogUtils.logi(TAG, "openAdNews ooo _id", _id);
		Intent intent;
		LogUtils.log3i(TAG, "openAdNews _id",_id,"title",title,"url",url);
		if(url.contains("kantv.im")){
			openKanTV(context, url);
			return;
		}else{
			intent = new Intent(context, WebActivity.class);
			intent.putExtra("_id", _id);
			intent.putExtra("url", url);
			intent.putExtra("title", title);
			intent.putExtra("ads_photo", adsPhoto);
			intent.putExtra("ads_weights", weights);
		}
		BaseUtils.startActivity(context, intent);
	}

	/**
	 * Opens an ad described by a JSON object; the id is taken from the URL through
	 * BaseUtils.getStrEnd rather than read from the JSON.
	 */
	public static void openAdNews(Activity context,JSONObject adsJson,String position_flag,String fromTag){
		String _id;
		String title = BaseUtils.getFieldStr(adsJson,"title");
		String url = BaseUtils.getFieldStr(adsJson,"url");
		_id = BaseUtils.getStrEnd(url);
		String adsPhoto = BaseUtils.getFieldStr(adsJson,"photo");
		String weights = BaseUtils.getFieldStr(adsJson,"weights");
		Intent intent;
		LogUtils.log3i(TAG, "openAdNews _id",_id,"title",title,"url",url);
		// A non-numeric id means an outside link: it goes to openKanTV or WebActivity, started
		// inside this branch and without an _id extra.
		if(!BaseUtils.isNumeric(_id)){
			if(url.contains("kantv.im")){
				openKanTV(context, url);
			}else{
				intent = new Intent(context, WebActivity.class);
				intent.putExtra("url", url);
				intent.putExtra("title", title);
				intent.putExtra("from_activity", fromTag);
				intent.putExtra("ads_photo", adsPhoto);
				intent.putExtra("ads_weights", weights);
				BaseUtils.startActivity(context, intent);
			}
		}else{
			// Numeric id "0" opens the URL in WebActivity unless it is a kantv.im link.
			if(_id.equals("0")){
				if(url.contains("kantv.im")){
					openKanTV(context, url);
					return;
				}else{
					intent = new Intent(context, WebActivity.class);
					intent.putExtra("_id", _id);
					intent.putExtra("url", url);
					intent.putExtra("title", title);
					intent.putExtra("from_activity", fromTag);
					intent.putExtra("ads_photo", adsPhoto);
					intent.putExtra("ads_weights", weights);
				}
			}else{
 				 // Unlike the id-based overload, in-app hosts open NewsContentActivity directly
 				 // with the id rather than going through openGuideNews.
 				 String host = Uri.parse(url).getHost();
 				 if(host != null && (host.contains("today.com") || host.contains("portal.example"))){
					intent = new Intent(context, NewsContentActivity.class);
					intent.putExtra("_id", _id);
					intent.putExtra("from_activity", fromTag);
					intent.putExtra("news_position_flag", position_flag);
				}else{
					 if(url.contains("kantv.im")){
						 openKanTV(context, url);
						 return;
					 }else{
						 intent = new Intent(context, WebActivity.class);
						 intent.putExtra("_id", _id);
						 intent.putExtra("url", url);
						 intent.putExtra("title", title);
						 intent.putExtra("from_activity", fromTag);
						 intent.putExtra("ads_photo", adsPhoto);
						 intent.putExtra("ads_weights", weights);
					 }
				}
			}
			// Shared start for the numeric branches; the kantv.im cases have already returned.
			BaseUtils.startActivity(context, intent);
		}
	}

	public static String getNewsCategoryName(String categoryTid){
		// Default name when no navigation entry matches, including when categoryTid is null.
		String name = "澳洲";
		// Scans the whole list without breaking, so if several entries share the tid the last one
		// wins.
		for(NewsNaviBean naviBean:MainActivity.naviBeanList){
			if(naviBean.getTid().equals(categoryTid)){
				name = naviBean.getName();
			}
		}
		return name;
	}
	
	public static void openGuideNews(Context ctx,String url){
		// Compares case-insensitively, so a URL ending in "Users/Invite" also opens the cash page,
		// or the login prompt when no user is logged in.
		if(url.toLowerCase().endsWith("users/invite".toLowerCase())){
			if(BaseUtils.isUserLogin(ctx)){
				Intent intent = new Intent(ctx,UserCashMainActivity.class);
				BaseUtils.startActivity((Activity) ctx, intent);
			}else{
				new UserLoginConfirmDialog(ctx, R.style.MediaTodayDialog).show();
			}
		}else{
			// The Context overload opens content, video, discount, topic and life-info links
			// itself and returns null; only a matched tab link returns a bean.
			TabTypeBean bean = openAdNews(ctx,url);
			if(bean != null){
				// For a path with a first level, the bean's type is the matched tab key; otherwise
				// it is the tab's "type" field, so "news" is compared against different values
				// depending on the path shape.
				if(bean.getType().equals("news")){
					Intent intent = new Intent(ctx, NewsListActivity.class);
					intent.putExtra("tabid", bean.getId());
					intent.putExtra("tabname", bean.getTabname());
					BaseUtils.startActivity((Activity) ctx, intent);
				}else{
					// The tab id must be numeric text, or parseInt throws NumberFormatException
					// here, which this method does not catch.
					if(!BaseUtils.isEmptyStr(bean.getOneLevel())){
						openLife(ctx, Integer.parseInt(bean.getId()));
					}else{
						openLifeList(ctx, Integer.parseInt(bean.getId()));
					}
				}
			}
		}
	}
	
	
	public static void openKanTV(final Activity ctx,String url){
		// When MainActivity.playVideo is false only a notice dialog with a single dismiss button
		// is shown and nothing is opened.
		if (!MainActivity.playVideo) {
			AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
			builder.setTitle("友情提醒").setMessage("此版块仅限澳洲地区观看!")
					.setPositiveButton("我知道了", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					}).show();
		} else {
			Pattern pattern = Pattern.compile("[^0-9]");
			Matcher matcher = pattern.matcher(url);
			matcher.replaceAll("");
			String jumpUrl = url;
			LogUtils.logi(TAG,
					"kantvUrl====" + jumpUrl);
			// Starts WebActivity directly on the Activity with an empty title and a slide-in
			// transition, without going through BaseUtils.startActivity.
			Intent intent = new Intent(ctx, WebActivity.class);
			intent.putExtra("url", jumpUrl);
			intent.putExtra("title", "");
			ctx.startActivity(intent);
			ctx.overridePendingTransition(R.anim.push_left_in,
					R.anim.push_no);
		}
	}

	/**
	 * 按链接打开对应页面,栏目链接返回栏目信息
	 */
	public static TabTypeBean openAdNews(Context ctx,String url){
		// Any exception in this body, such as a malformed URL, a missing JSON key, a non-numeric
		// id or a non-Activity context, is logged and leads to the null return.
		try {
			String path = new URL(url).getPath().toString();
		// These keywords are searched in the whole URL, host and query included, and the first
		// match in the order content, video, discount, topic picks the screen.
		if(url.contains("content") || url.contains("video") || url.contains("discount") || url.contains("topic")){
			// The id is every digit of the path joined together: "/content/45" gives "45", but
			// "/a1/b2" gives "12".
			Pattern pattern = Pattern.compile("[^0-9]");
			Matcher matcher = pattern.matcher(path);
	        String _id = matcher.replaceAll("").trim();
	        LogUtils.logi(TAG, "final news id====="+_id);
	        if(url.contains("content")){
	        	Intent intent = new Intent(ctx, NewsContentActivity.class);
    			intent.putExtra("_id", _id);
    			intent.putExtra("news_position_flag", "0");
    			// Only a SplashAdsActivity caller gets the from_activity extra.
    			if(ctx instanceof SplashAdsActivity){
    				intent.putExtra("from_activity", "SplashAdsActivity");
    			}
    			BaseUtils.startActivity((Activity)ctx, intent);
	        }else if(url.contains("video")){
	        	openVideoDetail(ctx, _id, "0", "");
	        }else if(url.contains("discount")){
	        	Intent intent = new Intent(ctx, DiscountContentActivity.class);
	        	intent.putExtra("_id", _id);
	        	intent.putExtra("news_position_flag", "0");
				intent.putExtra("news_tab_name", "折扣");
	        	BaseUtils.startActivity((Activity)ctx, intent);
	        }else if(url.contains("topic")){
	        	Intent intent = new Intent(ctx, SpecialTopicActivity.class);
	        	intent.putExtra("from_avos_push", false);
	        	intent.putExtra("special_topic_id", _id);
	        	BaseUtils.startActivity((Activity)ctx, intent);
	        }
		}else{
			String tid = "";
			String tabId = "";
			String tab_type;
			boolean isYellowPage = false;
			// tid holds all digits of the path; a path without digits leaves it empty and chooses
			// the tab-lookup branch below.
			Pattern pattern = Pattern.compile("[^0-9]");
			Matcher matcher = pattern.matcher(path);
			tid = matcher.replaceAll("").trim(); 
			Iterator<String> iterator;
			
			// An empty tab table is reloaded from tab_type.json under the external cache directory
			// and stored back into MainActivity.tabTypeJson for later calls.
			if(MainActivity.tabTypeJson.keys().hasNext()){
				iterator = MainActivity.tabTypeJson.keys();
			}else{
				MainActivity.tabTypeJson = new JSONObject(FileUtil.readCacheFile(ctx.getExternalCacheDir().getPath() + "/tab_type.json"));
				iterator = MainActivity.tabTypeJson.keys();
			}
			if(!BaseUtils.isEmptyStr(tid)){
				// The first key that occurs anywhere in the path, in the JSONObject's iteration
				// order, sets the tab id; a short key contained in a longer path segment can
				// therefore match.
				while(iterator.hasNext()){
					String key = iterator.next();
					if(path.contains(key)){
						JSONObject object = MainActivity.tabTypeJson.getJSONObject(key);
						tabId = object.getString("id");
						if(object.getString("type").equals("yellowpage")){
							isYellowPage = true;
						}
						break;
					}
				}
				// With no matching key the method falls through to return null without opening
				// anything.
				if(!BaseUtils.isEmptyStr(tabId)){
					if(isYellowPage){
						// Yellow-page tabs open through openYelLifeInfo; other tabs pass a type
						// looked up by TidUtils.getTypeByTid.
						LifeUtils.openYelLifeInfo((Activity)ctx, tid, Integer.parseInt(tabId), "", "0");
					}else{
						LifeUtils.openLifeInfo((Activity)ctx, tid, Integer.parseInt(tabId), "",TidUtils.getTypeByTid(Integer.parseInt(tabId)),"0");					}
					return null;
				}
			}else{
				TabTypeBean bean;
				 tab_type = "";
				// Non-greedy, and each match consumes both slashes, so the last captured segment
				// is kept: "/life/rent" gives oneLevel "life", while "/news" has no second slash
				// and leaves it empty.
				String rgex = "/(.*?)/";// 匹配的模式 
				String oneLevel = "";
				Pattern pattern1 = Pattern.compile(rgex);
				Matcher m = pattern1.matcher(path);
				while (m.find()) {
					oneLevel = m.group(1);
				}
				LogUtils.logi(TAG, "oneLevel value"+oneLevel);
				if(!BaseUtils.isEmptyStr(oneLevel)){
					// Removes every slash and then every occurrence of oneLevel, which replaceAll
					// reads as a regex: "/life/rent" becomes "rent".
					tab_type =   path.replaceAll("/", "").replaceAll(oneLevel, "");
					while (iterator.hasNext()) {// 遍历JSONObject
						String type = iterator.next();
						if (tab_type.equals(type)) {
							JSONObject object = MainActivity.tabTypeJson.getJSONObject(type);
							bean = new TabTypeBean();
							bean.setId(object.getString("id"));
							bean.setType(tab_type);
							bean.setOneLevel(oneLevel);
							try {
								bean.setTabname(object.getString("name"));
							} catch (Exception e) {
								bean.setTabname("");
							}
							// Returns on the first key equal to tab_type; the tab name falls back
							// to "" when the entry has no "name".
							return bean;
						}
					}
				}else{
					// A single-segment path such as "/news" becomes the key "news".
					tab_type =   path.replaceAll("/", "");
					while (iterator.hasNext()) {// 遍历JSONObject
						String type = iterator.next();
						if (tab_type.equals(type)) {	
							JSONObject object = MainActivity.tabTypeJson.getJSONObject(type);
							bean = new TabTypeBean();
							bean.setId(object.getString("id"));
							bean.setType(object.getString("type"));
							try {
								bean.setTabname(object.getString("name"));
							} catch (Exception e) {
								bean.setTabname("");
							}
							return bean;
						}
					}
				}

				
			}
		}
		} catch (Exception e) {
			LogUtils.logi(TAG, "openAdNews id error");
		}
		return null;
	}
	
	/**
	 * 打开一些指定的菜单
	 */
	public static void openLife(Context ctx,int tid) {
		// Starts from LifeListActivity; cases that don't call setClass, and unknown tids with an
		// empty title, stay on that screen.
		Intent mIntent = new Intent(ctx, LifeListActivity.class);
		String tname = "";
		switch (tid) {
		case TidUtils.RENT:// 房屋出租
			tname = "房屋出租";
			mIntent.setClass(ctx, HouseRentActivity.class);
			break;
		case TidUtils.FORRENT:
			tname = "房屋求租";
			break;
		case TidUtils.JOBINFO:// 招聘信息
			tname = "招聘信息";
			mIntent.setClass(ctx, RecruitInfoActivity.class);
			break;
		case TidUtils.PET_MARKET:// 宠物交易
			tname = "宠物交易";
			// Pet trading bypasses the shared intent and adds from_trading_market before
			// returning.
			Intent iPet = new Intent(ctx, LifeListActivity.class);
			iPet.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);         
			iPet.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			iPet.putExtra("tid", tid);
			iPet.putExtra("from_trading_market", true);
			iPet.putExtra("tname", tname);
			BaseUtils.startActivity((Activity) ctx, iPet);
			return;
		case TidUtils.MARKET:// 交易市场
			tname = "交易市场";
			mIntent.setClass(ctx, LifeMarketActivity.class);
			break;
		case TidUtils.CARS:// 汽车买卖
			tname = "汽车买卖";
			mIntent.setClass(ctx, CarSalesActivity.class);
			break;
		case TidUtils.BUSINESS:// 生意转让
			tname = "生意转让";
			break;
		case TidUtils.BOOK:// 教科书
				tname = "教科书";
				mIntent.setClass(ctx, SchoolBookActivity.class);
				break;
		case TidUtils.DATING:// 同城交友
			tname = "同城交友";
			break;
		case TidUtils.TAKEAWAY:// 外卖
			// Takeaway opens TakeawayActivity with no extras or flags.
			Intent intent = new Intent(ctx,
					TakeawayActivity.class);
			BaseUtils.startActivity((Activity) ctx, intent);
			return;
		default:
			break;
		}
		// setFlags replaces any flags before addFlags, so the intent carries exactly CLEAR_TOP and
		// SINGLE_TOP, bringing an existing instance of the target back to the top instead of
		// stacking a new one.
		mIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);         
		mIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		mIntent.putExtra("tid", tid);
		mIntent.putExtra("tname", tname);
		BaseUtils.startActivity((Activity) ctx, mIntent);
	}

	public static void openLifeList(Context ctx,int tid){
		// Each known tid opens LifeListActivity, most with a from_ flag for the section instead of
		// a dedicated screen; unknown tids go to openYellowPageList.
		Intent intent = new Intent(ctx,LifeListActivity.class);
		String tname;
		switch (tid) {
		case TidUtils.RENT:
			tname = "房屋出租";
			intent.putExtra("from_house_rent", true);
			break;
		case TidUtils.FORRENT:
			tname = "房屋求租";
			break;
		case TidUtils.JOBINFO:
			tname = "招聘信息";
			intent.putExtra("from_recruit_info", true);
			// Job listings also get resume_status "404".
			intent.putExtra("resume_status", "404");
			break;
		case TidUtils.PET_MARKET:
			tname = "宠物交易";
			Intent iPet = new Intent(ctx, LifeListActivity.class);
			iPet.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);         
			iPet.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			iPet.putExtra("tid", tid);
			iPet.putExtra("from_trading_market", true);
			iPet.putExtra("tname", tname);
			BaseUtils.startActivity((Activity) ctx, iPet);
			return;
		case TidUtils.MARKET:// 交易市场
			tname = "交易市场";
			intent.putExtra("from_trading_market", true);
			break;
		case TidUtils.CARS:// 汽车买卖
			tname = "汽车买卖";
			intent.putExtra("from_car_sales", true);
			break;
		case TidUtils.BUSINESS:// 生意转让
			tname = "生意转让";
			break;
		case TidUtils.BOOK:// 教科书
			tname = "教科书";
			intent.putExtra("from_school_book", true);
			break;
		case TidUtils.DATING:// 同城交友
			tname = "同城交友";
			break;
		case TidUtils.TAKEAWAY:// 外卖
			Intent intent1 = new Intent(ctx, TakeawayActivity.class);
			BaseUtils.startActivity((Activity) ctx, intent1);
			return;
		default:
			// tname is left unassigned only on paths that return, so the puts below always see a
			// value.
			openYellowPageList(ctx, tid);
			return;
		}
		intent.putExtra("tid", tid);
		intent.putExtra("tname", tname);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);         
		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		BaseUtils.startActivity((Activity) ctx, intent);
	}
	
	/**
	 * Maps a yellow-page tid to a title and a type key for YellowPgeListActivity; an unknown tid
	 * still opens the list with both set to "".
	 */
	public static void openYellowPageList(Context ctx,int tid){
		String tname ="";
		String type="";
		switch (tid) {
		case 6381:
			tname="网页设计";
			type="_mobile_phone_service";
			break;
		case 180:
			tname="接机服务";
			type="_airport_pick_up";
			break;
		case 179:
			tname="手机维修";
			type="_mobile_phone_service";
			break;
		case 181:
			tname="电脑维修";
			type="_repair";
			break;
		case 183:
			tname="修理安装";
			type="_mobile_phone_service";
			break;
		case 6384:
			tname="室内设计";
			type="_mobile_phone_service";
			break;
		case 6388:
			tname="地板地毯";
			type="_mobile_phone_service";
			break;
		case 182:
			tname="家庭装修";
			type="_decoration";
			break;
		case 184:
			tname="搬家物流";
			type="_house_moving";
			break;
		case 6389:
			tname="门窗玻璃";
			type="_mobile_phone_service";
			break;
		case 6390:
			tname="窗帘";
			type="_mobile_phone_service";
			break;
		case 6391:
			tname="栏杆";
			type="_mobile_phone_service";
			break;
		case 6385:
			tname="家具";
			type="_mobile_phone_service";
			break;
		case 193:
			tname="广告印刷";
			type="_printing";
			break;
		case 6386:
			tname="Gyprock间隔";
			type="_mobile_phone_service";
			break;
		case 6382:
			tname="收银机";
			type="_mobile_phone_service";
			break;
		case 6392:
			tname="油漆";
			type="_mobile_phone_service";
			break;
		case 6393:
			tname="灯具";
			type="_mobile_phone_service";
			break;
		case 197:
			tname="汽车维修";
			type="_car_service";
			break;
		// The CARS and PET_MARKET cases are reached only by direct callers, since openLifeList
		// handles those tids before its default branch.
		case TidUtils.CARS:
			tname="汽车买卖";
			type="_car_service";
			break;
		case 6398:
			tname="驾校教练";
			type="_car_service";
			break;
		case 178:
			tname="美食";
			type="_restaurant";
			break;
		case 200:
			tname="母婴";
			type="_childcare";
			break;
		case 195:
			tname="美容美发";
			type="_beauty_care_hairdressing";
			break;
		case 198:
			tname="移民留学";
			type="_study_and_immigration";
			break;
		case 6394:
			tname="语言";
			type="_school_training";
			break;
		case 6395:
			tname="证书";
			type="_school_training";
			break;
		case 6396:
			tname="运动";
			type="_school_training";
			break;
		case 6397:
			tname="音乐";
			type="_school_training";
			break;
		case 189:
			tname="会计";
			type="_accountant";
			break;	
		case 188:
			tname="律师";
			type="_lawyer";
			break;
		case 191:
			tname="贷款经纪";
			type="professional";
			break;
		case 187:
			tname="金融外汇";
			type="professional";
			break;
		case 6377:
			tname="理财保险";
			type="professional";
			break;		
		case 6376:
			tname="房产经纪";
			type="professional";
			break;	
		case 6379:
			tname="翻译";
			type="professional";
			break;
		case 6375:
			tname="电工维修";
			type="professional";
			break;
		case 6378:
			tname="水管工";
			type="professional";
			break;
		case 6380:
			tname="医生";
			type="professional";
			break;
		case 196:
			tname="婚纱摄影";
			type="lifeContextualFilters";
			break;
		case 186:
			tname="旅行机票";
			type="_travelagency";
			break;	
		case 185:
			tname="清洁服务";
			type="_cleaning_service";
			break;
		case 6138:
			tname="医疗保健";
			type="medical_care";
			break;
		case TidUtils.PET_MARKET:
			tname="宠物交易";
			type="pet_server";
			break;
		case 6356:
			tname="宠物医院";
			type="pet_server";
			break;
		case 6355:
			tname="宠物美容";
			type="pet_server";
			break;
		case 6354:
			tname="宠物寄养";
			type="pet_server";
			break;
		case 6357:
			tname="宠物保险";
			type="pet_server";
			break;
		case 6358:
			tname="凉棚车库";
			type="outside_server";
			break;
		case 6359:
			tname="空调冷气";
			type="outside_server";
			break;
		case 6360:
			tname="除草清洁";
			type="outside_server";
			break;
		case 6361:
			tname="花园除草";
			type="outside_server";
			break;
		case 6362:
			tname="屋顶补漏";
			type="outside_server";
			break;
		case 6363:
			tname="泳池维护";
			type="outside_server";
			break;
		case 6364:
			tname="砍树";
			type="outside_server";
			break;
		default:
			break;
		}
		Intent intent = new Intent(ctx,YellowPgeListActivity.class);
		intent.putExtra("type", type);
		intent.putExtra("tid", tid);
		intent.putExtra("tname", tname);
		BaseUtils.startActivity((Activity) ctx, intent);
	}
}
