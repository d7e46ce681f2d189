/*
 * Shows a lifestyle tab whose tiles and text links each lead to another screen. onCreateView
 * inflates the layout, and initview binds every tile and link to this fragment's onClick; the
 * search box gets its own listener. onClick dispatches on the view id along three paths. Listing
 * categories set a tid and open a list screen through openLifeList. The pet entry builds its own
 * Intent. Tool and link entries go through openUtiWeb, which records an event and then opens the
 * URL. openLifeList and openUtiWeb share the one field mIntent, so each caller sets its target
 * class before launching.
 */
package au.com.valtevio.today.fragment.life;

import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import au.com.valtevio.today.CityEnum;
import au.com.valtevio.today.LifeToolIndex;
import au.com.valtevio.today.R;
import au.com.valtevio.today.SearchActivity;
import au.com.valtevio.today.WebActivity;
import au.com.valtevio.today.activity.life.CarSalesActivity;
import au.com.valtevio.today.activity.life.HouseRentActivity;
import au.com.valtevio.today.activity.life.LifeListActivity;
import au.com.valtevio.today.activity.life.LifeMarketActivity;
import au.com.valtevio.today.activity.life.RecruitInfoActivity;
import au.com.valtevio.today.activity.life.SchoolBookActivity;
import au.com.valtevio.today.activity.life.TakeawayActivity;
import au.com.valtevio.today.utils.BaseUtils;
import au.com.valtevio.today.utils.LogUtils;
import au.com.valtevio.today.utils.NewsUtils;
import au.com.valtevio.today.utils.SearchUtils;
import au.com.valtevio.today.utils.TidUtils;
import au.com.valtevio.today.utils.UserUtils;
import au.com.valtevio.today.views.SearchEditText;

import org.json.JSONObject;

/**
 * Acts as the click listener for nearly every view in the layout, so all routing is decided in one
 * switch on the clicked view's id.
 */
public class LifeTabFragment extends Fragment implements View.OnClickListener {

	/**
	 * Serves as the log tag and also as the from_tag extra, which tells SearchActivity where it
	 * was launched from.
	 */
	public static final String TAG = "LifeTabFragment";
	
	/**
	 * One Intent reused across clicks by openLifeList and openUtiWeb. Its class is reset before
	 * each launch and its flags are replaced by setFlags. Extras are only overwritten key by key,
	 * though, so keys put by earlier clicks stay on it.
	 */
	private Intent mIntent = new Intent();
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Keeps this fragment instance, including mIntent, across activity re-creation. The view
		// is still rebuilt, so onCreateView and initview run again and rebind every view field.
		setRetainInstance(true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
		// Passes attachToRoot as false because the fragment machinery adds the returned view to
		// the container itself.
		View view = inflater.inflate(R.layout.fragment_shenghuo, container, false);
		initview(view);
		return view;
	}

	/**
	 * Looks up each view in fragment_shenghuo and registers a click listener on it. Every id must
	 * exist in that layout: findViewById would return null and the following setOnClickListener
	 * call would throw a NullPointerException.
	 */
	public void initview(View v){
		edit = (SearchEditText)v.findViewById(R.id.edit);
		edit.setIconPosition(SearchEditText.IconPosition.Center);
		// The search box does not go through this fragment's onClick; its own listener opens the
		// search screen scoped to the life search type.
		edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Builds a fresh Intent instead of using mIntent, so the search extras never mix
                // with the extras kept on the shared intent.
                Intent info = new Intent();
				info.putExtra("lifeType", SearchUtils.SEARCH_TYPE_LIFE);
                info.setClass(getActivity(),SearchActivity.class);
				info.putExtra("from_tag", LifeTabFragment.TAG);
                BaseUtils.startActivity(getActivity(), info);
            }
        });
		
        // Listing-category tiles. In onClick these either open a dedicated activity or fall
        // through to the generic list screen by tid; the takeaway tile opens its own screen.
        ll_house_rent = (LinearLayout)v.findViewById(R.id.ll_house_rent);
		ll_house_rent.setOnClickListener(this);
		ll_house_wanted = (LinearLayout)v.findViewById(R.id.ll_house_wanted);
		ll_house_wanted.setOnClickListener(this);
		ll_job_information = (LinearLayout)v.findViewById(R.id.ll_job_information);
		ll_job_information.setOnClickListener(this);
		ll_business_for_sale = (LinearLayout)v.findViewById(R.id.ll_business_for_sale);
		ll_business_for_sale.setOnClickListener(this);
		ll_flea_market = (LinearLayout)v.findViewById(R.id.ll_flea_market);
		ll_flea_market.setOnClickListener(this);
		ll_pet = (LinearLayout)v.findViewById(R.id.ll_pet);
		ll_pet.setOnClickListener(this);
		ll_car_sale = (LinearLayout)v.findViewById(R.id.ll_car_sale);
		ll_car_sale.setOnClickListener(this);
		ll_text_books = (LinearLayout)v.findViewById(R.id.ll_text_books);
		ll_text_books.setOnClickListener(this);
		ll_friends = (LinearLayout)v.findViewById(R.id.ll_friends);
		ll_friends.setOnClickListener(this);
		
		m_ll_takeaway = (LinearLayout)v.findViewById(R.id.ll_takeaway);
		m_ll_takeaway.setOnClickListener(this);
		
		// Utility-tool tiles. In onClick each one is routed to openUtiWeb with the event name
		// "实用工具".
		ll_exchangecoin = (LinearLayout)v.findViewById(R.id.ll_exchangecoin);
		ll_exchangecoin.setOnClickListener(this);
		ll_weather = (LinearLayout)v.findViewById(R.id.ll_weather);
		ll_weather.setOnClickListener(this);
		ll_mortgage = (LinearLayout)v.findViewById(R.id.ll_mortgage);
		ll_mortgage.setOnClickListener(this);
		ll_crime = (LinearLayout)v.findViewById(R.id.ll_crime);
		ll_crime.setOnClickListener(this);
		ll_exotic_food = (LinearLayout)v.findViewById(R.id.ll_exotic_food);
		ll_exotic_food.setOnClickListener(this);
		ll_comm_insurance = (LinearLayout)v.findViewById(R.id.ll_comm_insurance);
		ll_comm_insurance.setOnClickListener(this);
		ll_real_tra = (LinearLayout)v.findViewById(R.id.ll_real_tra);
		ll_real_tra.setOnClickListener(this);
		ll_per_tax = (LinearLayout)v.findViewById(R.id.ll_per_tax);
		ll_per_tax.setOnClickListener(this);
		ll_illegal = (LinearLayout)v.findViewById(R.id.ll_illegal);
		ll_illegal.setOnClickListener(this);
		ll_tftime = (LinearLayout)v.findViewById(R.id.ll_tftime);
		ll_tftime.setOnClickListener(this);
		ll_oilprice = (LinearLayout)v.findViewById(R.id.ll_oilprice);
		ll_oilprice.setOnClickListener(this);
		ll_hoilday = (LinearLayout)v.findViewById(R.id.ll_hoilday);
		ll_hoilday.setOnClickListener(this);
		
		// Text links grouped by topic. Each one is routed to openUtiWeb with the event name "实用导航"
		// and a title constant shared by its group.
		tv_cf_news = (TextView)v.findViewById(R.id.tv_cf_news);
		tv_cf_news.setOnClickListener(this);
		tv_per_news = (TextView)v.findViewById(R.id.tv_per_news);
		tv_per_news.setOnClickListener(this);
		tv_brocast = (TextView)v.findViewById(R.id.tv_brocast);
		tv_brocast.setOnClickListener(this);
		tv_mon_news = (TextView)v.findViewById(R.id.tv_mon_news);
		tv_mon_news.setOnClickListener(this);
		tv_jituan = (TextView)v.findViewById(R.id.tv_jituan);
		tv_jituan.setOnClickListener(this);
		tv_gumtree = (TextView)v.findViewById(R.id.tv_gumtree);
		tv_gumtree.setOnClickListener(this);
		tv_carsales = (TextView)v.findViewById(R.id.tv_carsales);
		tv_carsales.setOnClickListener(this);
		tv_tradingpost = (TextView)v.findViewById(R.id.tv_tradingpost);
		tv_tradingpost.setOnClickListener(this);
		tv_ebay = (TextView)v.findViewById(R.id.tv_ebay);
		tv_ebay.setOnClickListener(this);
		tv_quicksales = (TextView)v.findViewById(R.id.tv_quicksales);
		tv_quicksales.setOnClickListener(this);
		tv_fbook = (TextView)v.findViewById(R.id.tv_fbook);
		tv_fbook.setOnClickListener(this);
		tv_twitter = (TextView)v.findViewById(R.id.tv_twitter);
		tv_twitter.setOnClickListener(this);
		tv_instagram = (TextView)v.findViewById(R.id.tv_instagram);
		tv_instagram.setOnClickListener(this);
		tv_whatsapp = (TextView)v.findViewById(R.id.tv_whatsapp);
		tv_whatsapp.setOnClickListener(this);
		tv_flickr = (TextView)v.findViewById(R.id.tv_flickr);
		tv_flickr.setOnClickListener(this);
		tv_realest = (TextView)v.findViewById(R.id.tv_realest);
		tv_realest.setOnClickListener(this);
		tv_domain = (TextView)v.findViewById(R.id.tv_domain);
		tv_domain.setOnClickListener(this);
		tv_resrview = (TextView)v.findViewById(R.id.tv_resrview);
		tv_resrview.setOnClickListener(this);
		tv_onthehouse = (TextView)v.findViewById(R.id.tv_onthehouse);
		tv_onthehouse.setOnClickListener(this);
		tv_seek = (TextView)v.findViewById(R.id.tv_seek);
		tv_seek.setOnClickListener(this);
		tv_mycareer = (TextView)v.findViewById(R.id.tv_mycareer);
		tv_mycareer.setOnClickListener(this);
		tv_careerone = (TextView)v.findViewById(R.id.tv_careerone);
		tv_careerone.setOnClickListener(this);
		tv_linkedln = (TextView)v.findViewById(R.id.tv_linkedln);
		tv_linkedln.setOnClickListener(this);
		tv_indeed = (TextView)v.findViewById(R.id.tv_indeed);
		tv_indeed.setOnClickListener(this);
		tv_wotif = (TextView)v.findViewById(R.id.tv_wotif);
		tv_wotif.setOnClickListener(this);
		tv_fight = (TextView)v.findViewById(R.id.tv_fight);
		tv_fight.setOnClickListener(this);
		tv_expedia = (TextView)v.findViewById(R.id.tv_expedia);
		tv_expedia.setOnClickListener(this);
		tv_airbnb = (TextView)v.findViewById(R.id.tv_airbnb);
		tv_airbnb.setOnClickListener(this);
		tv_catday = (TextView)v.findViewById(R.id.tv_catday);
		tv_catday.setOnClickListener(this);
		tv_groupon = (TextView)v.findViewById(R.id.tv_groupon);
		tv_groupon.setOnClickListener(this);
		tv_deals = (TextView)v.findViewById(R.id.tv_deals);
		tv_deals.setOnClickListener(this);
		tv_ozsale = (TextView)v.findViewById(R.id.tv_ozsale);
		tv_ozsale.setOnClickListener(this);
		tv_thrifty = (TextView)v.findViewById(R.id.tv_thrifty);
		tv_thrifty.setOnClickListener(this);
		tv_budget = (TextView)v.findViewById(R.id.tv_budget);
		tv_budget.setOnClickListener(this);
		tv_avis = (TextView)v.findViewById(R.id.tv_avis);
		tv_avis.setOnClickListener(this);
		tv_hertz = (TextView)v.findViewById(R.id.tv_hertz);
		tv_hertz.setOnClickListener(this);
		tv_europcar = (TextView)v.findViewById(R.id.tv_europcar);
		tv_europcar.setOnClickListener(this);
		tv_traspoinfo = (TextView)v.findViewById(R.id.tv_traspoinfo);
		tv_traspoinfo.setOnClickListener(this);
		tv_opalcar = (TextView)v.findViewById(R.id.tv_opalcar);
		tv_opalcar.setOnClickListener(this);
		tv_syairport = (TextView)v.findViewById(R.id.tv_syairport);
		tv_syairport.setOnClickListener(this);
		tv_melairport = (TextView)v.findViewById(R.id.tv_melairport);
		tv_melairport.setOnClickListener(this);
		tv_gcoastairport = (TextView)v.findViewById(R.id.tv_gcoastairport);
		tv_gcoastairport.setOnClickListener(this);
		tv_perthairport = (TextView)v.findViewById(R.id.tv_perthairport);
		tv_perthairport.setOnClickListener(this);
		tv_willwea = (TextView)v.findViewById(R.id.tv_willwea);
		tv_willwea.setOnClickListener(this);
		tv_weazone = (TextView)v.findViewById(R.id.tv_weazone);
		tv_weazone.setOnClickListener(this);
		tv_yahoowea = (TextView)v.findViewById(R.id.tv_yahoowea);
		tv_yahoowea.setOnClickListener(this);
		tv_border = (TextView)v.findViewById(R.id.tv_border);
		tv_border.setOnClickListener(this);
		tv_visach = (TextView)v.findViewById(R.id.tv_visach);
		tv_visach.setOnClickListener(this);
		tv_aami = (TextView)v.findViewById(R.id.tv_aami);
		tv_aami.setOnClickListener(this);
		tv_nrma = (TextView)v.findViewById(R.id.tv_nrma);
		tv_nrma.setOnClickListener(this);
		tv_aliance = (TextView)v.findViewById(R.id.tv_aliance);
		tv_aliance.setOnClickListener(this);
		tv_qbe = (TextView)v.findViewById(R.id.tv_qbe);
		tv_qbe.setOnClickListener(this);
		tv_medicare = (TextView)v.findViewById(R.id.tv_medicare);
		tv_medicare.setOnClickListener(this);
		tv_medibank = (TextView)v.findViewById(R.id.tv_medibank);
		tv_medibank.setOnClickListener(this);
		tv_bupa = (TextView)v.findViewById(R.id.tv_bupa);
		tv_bupa.setOnClickListener(this);
		tv_hcf = (TextView)v.findViewById(R.id.tv_hcf);
		tv_hcf.setOnClickListener(this);

	}
    /**
     * Only delegates to the superclass; visibility changes do not trigger any work in this
     * fragment.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }


	/**
	 * All view fields below are assigned in initview and stay null until onCreateView has run.
	 */
	private SearchEditText edit;
	private LinearLayout ll_house_rent,ll_house_wanted,ll_job_information,ll_business_for_sale,ll_flea_market,ll_pet,ll_car_sale,
	ll_text_books,ll_friends,m_ll_takeaway;
	private LinearLayout ll_exchangecoin,ll_weather,ll_mortgage,ll_crime,ll_exotic_food,ll_comm_insurance,ll_real_tra,ll_per_tax,ll_illegal,
	ll_hoilday;
	private LinearLayout ll_tftime,ll_oilprice;
	private TextView tv_cf_news,tv_per_news,tv_brocast,tv_mon_news,tv_jituan,tv_gumtree,tv_carsales,tv_tradingpost,tv_ebay,tv_quicksales;
	private TextView tv_fbook,tv_twitter,tv_instagram,tv_whatsapp,tv_flickr,tv_realest,tv_domain,tv_resrview,tv_onthehouse;
	private TextView tv_seek,tv_mycareer,tv_careerone,tv_linkedln,tv_indeed,tv_wotif,tv_fight,tv_expedia,tv_airbnb,tv_catday;
	private TextView tv_groupon,tv_deals,tv_ozsale,tv_thrifty,tv_budget,tv_avis,tv_hertz,tv_europcar,tv_traspoinfo,tv_opalcar;
	private TextView tv_syairport,tv_melairport,tv_gcoastairport,tv_perthairport,tv_willwea,tv_weazone,tv_yahoowea,tv_border,tv_visach,tv_aami;
	private TextView tv_nrma,tv_aliance,tv_qbe,tv_medicare,tv_medibank,tv_bupa,tv_hcf;


	/**
	 * Decides the destination from the clicked view's id. Cases with a dedicated activity set
	 * mIntent's class, call openLifeList and return, so the generic tail is skipped. Cases that
	 * only set tid and tname break to the tail, which opens LifeListActivity when tid is greater
	 * than zero. Web cases call openUtiWeb and break with tid still 0, so the tail does nothing
	 * for them.
	 */
	@Override
	public void onClick(View v) {
        // Zero means "no list to open". The tail after the switch uses it as a sentinel, so a
        // category constant must be greater than zero to reach the generic list.
        int tid = 0;
        String tname = "";

		switch (v.getId()){
			// The class must be set on mIntent before openLifeList, which adds only flags and
			// extras. The return keeps the tail from launching a second time.
			case R.id.ll_house_rent://租房
                tid = TidUtils.RENT;
                tname = "房屋出租";
                mIntent.setClass(getActivity(), HouseRentActivity.class);
                openLifeList(tid, tname);
				return;
			// Has no dedicated screen. Breaking here lets the tail set LifeListActivity on mIntent
			// and call openLifeList with this tid and name.
			case R.id.ll_house_wanted://求租
			    tid = TidUtils.FORRENT;
			    tname = "房屋求租";
				break;
			case R.id.ll_job_information://招聘
                tid = TidUtils.JOBINFO;
                tname = "招聘信息";
                mIntent.setClass(getActivity(), RecruitInfoActivity.class);
                openLifeList(tid, tname);
				return;
			// Same fall-through route as the rent-wanted case: the tail opens the generic list.
			case R.id.ll_business_for_sale:
			    tid = TidUtils.BUSINESS;
			    tname = "生意转让";
				break;
			// Opens a dedicated market screen and returns, skipping the tail.
			case R.id.ll_flea_market:/*跳转本地市场*/
                tid = TidUtils.MARKET;
                tname = "交易市场";
                mIntent.setClass(getActivity(), LifeMarketActivity.class);
                openLifeList(tid, tname);
				return;
			case R.id.ll_pet:/*跳转宠物交易*/
			    tid = TidUtils.PET_MARKET;
			    tname = "宠物交易";
			    // Builds its own Intent rather than using mIntent, so the from_trading_market
			    // extra is never placed on the shared intent. The list screen receives tid and
			    // tname directly here.
			    Intent iPet = new Intent(getActivity(), LifeListActivity.class);
			    // CLEAR_TOP together with SINGLE_TOP means that if LifeListActivity is already in
			    // the task, the activities above it are finished and the existing instance
			    // receives this intent through onNewIntent instead of being recreated.
			    iPet.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			    iPet.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			    iPet.putExtra("tid", tid);
                iPet.putExtra("from_trading_market", true);
                iPet.putExtra("tname", tname);
                BaseUtils.startActivity(getActivity(), iPet);
			    // Returns so the tail cannot launch the generic list a second time with the same
			    // tid.
			    return;
			case R.id.ll_car_sale://汽车买卖
                tid = TidUtils.CARS;
                tname = "汽车买卖";
                mIntent.setClass(getActivity(), CarSalesActivity.class);
                openLifeList(tid, tname);
				return;
			case R.id.ll_text_books://教科书
                tid = TidUtils.BOOK;
                tname = "教科书";
                mIntent.setClass(getActivity(), SchoolBookActivity.class);
                openLifeList(tid, tname);
				return;
			// Falls through to the tail and opens the generic list screen.
			case R.id.ll_friends:
			    tid = TidUtils.DATING;
			    tname = "同城交友";
				break;
			case R.id.ll_takeaway://外卖
				// Starts a dedicated screen without any extras. tid stays 0, so the tail after the
				// switch launches nothing more.
				Intent intent = new Intent(getActivity(), TakeawayActivity.class);
				BaseUtils.startActivity(getActivity(), intent);
				break;

			case R.id.ll_exchangecoin://实时汇率
				// Tool tiles pass a URL constant and a title constant. "实用工具" is recorded as the
				// event name and the last argument as the category.
				openUtiWeb(LifeToolIndex.EXCHANGE_COINS, LifeToolIndex.TITLE_COINS, "实用工具", "实时汇率");

				break;
			case R.id.ll_weather://及时天气
				openUtiWeb(LifeToolIndex.TIMELY_WEATHER, LifeToolIndex.TITLE_WEATHER, "实用工具", "及时天气");

				break;
			case R.id.ll_mortgage://房贷计算
				openUtiWeb(LifeToolIndex.HOUSE_MORTGAGE,LifeToolIndex.TITLE_MORTGAGE, "实用工具", "房贷计算");

				break;
			case R.id.ll_crime://犯罪查询
				openUtiWeb(LifeToolIndex.CRIMINAL_INQUIRY, LifeToolIndex.TITLE_INQUIRY, "实用工具", "犯罪查询");

				break;
			case R.id.ll_exotic_food:
				openUtiWeb(LifeToolIndex.EXOTIC_FOOD,LifeToolIndex.TITLE_FOOD, "实用工具", "异国美食");

				break;
			case R.id.ll_comm_insurance://商业保险
				openUtiWeb(LifeToolIndex.COMMERCIAL_INSURANCE, LifeToolIndex.TITLE_INSURANCE, "实用工具", "商业保险");

				break;
			case R.id.ll_real_tra://实时交通
				// Asks BaseUtils for a Location; a null result is handled below by keeping the
				// default URL.
				Location location = BaseUtils.getCity(getActivity()); // 得到地址实例
				String realTimeTraffic = LifeToolIndex.REALTIME_TRAFFIC;
				// With a known position, the default traffic URL is replaced by an embedded map
				// URL at zoom 12 centred on that point. For example, latitude 10.5 and longitude
				// 20.25 give a query ending in zoom=12&lat=10.5&lon=20.25. Without a position, the
				// REALTIME_TRAFFIC constant is used.
				if (location != null) {
					// Logs both coordinates as strings before they are used to build the URL.
					LogUtils.log2i(LifeTabFragment.TAG, "得到纬度 getLatitude", location.getLatitude() + "", "得到经度 getLongitude", location
							.getLongitude() + "");
					// The coordinates are appended through double-to-string conversion with no
					// rounding or encoding, so every digit of the reading ends up in the query.
					realTimeTraffic = "https://embed.waze.com/iframe?zoom=12&lat=" + location
									.getLatitude() + "&lon=" + location.getLongitude();
				}
				openUtiWeb(realTimeTraffic, LifeToolIndex.TITLE_TRAFFIC, "实用工具", "实时交通");
				break;
			case R.id.ll_per_tax://个人算税
				openUtiWeb(LifeToolIndex.PERSONAL_TAX,LifeToolIndex.TITLE_TAX, "实用工具", "个人算税");

				break;
			case R.id.ll_illegal://违规查询
				openUtiWeb(LifeToolIndex.ILLEGAL_QUERY, LifeToolIndex.TITLE_QUERY, "实用工具", "违规查询");

				break;
			case R.id.ll_tftime://交通时表
				openUtiWeb(LifeToolIndex.TRAFFICTIME_TABLE, LifeToolIndex.TITLE_TABLE, "实用工具", "交通时表");

				break;
			case R.id.ll_oilprice://油价跟踪
				openUtiWeb(LifeToolIndex.OILPRICE_TRACK, LifeToolIndex.TITLE_PRICE, "实用工具", "油价跟踪");

				break;
			case R.id.ll_hoilday://公众假日
				openUtiWeb(LifeToolIndex.PUBLIC_HOLIDAY, LifeToolIndex.TITLE_HOLIDATY, "实用工具", "公众假日");
				break;
			// Navigation links from here on share a title constant per topic group. The title is
			// passed to WebActivity as the screen title, and the label is recorded as the
			// analytics category.
			case R.id.tv_cf_news://悉尼晨锋报
				openUtiWeb(LifeToolIndex.SY_MONRING_NEWS,LifeToolIndex.TITLE_NEWS, "实用导航", "悉尼晨锋报");

				break;
			case R.id.tv_per_news://澳大利亚人报
				openUtiWeb(LifeToolIndex.AU_PEOPLE_NEWS, LifeToolIndex.TITLE_NEWS,"实用导航","澳大利亚人报");

				break;
			case R.id.tv_brocast://澳洲广播公司
				openUtiWeb(LifeToolIndex.AU_ADS_COMPANY,LifeToolIndex.TITLE_NEWS,"实用导航","澳洲广播公司");

				break;
			case R.id.tv_mon_news://澳洲金融评论报
				openUtiWeb( LifeToolIndex.AU_FINANCE_NEWS,LifeToolIndex.TITLE_NEWS, "实用导航", "澳洲金融评论报");

				break;
			case R.id.tv_jituan://澳洲新闻集团
				openUtiWeb(LifeToolIndex.AU_GROUPS_NEWS,LifeToolIndex.TITLE_NEWS,"实用导航", "澳洲新闻集团");

				break;
			case R.id.tv_gumtree://Gumtree
				openUtiWeb(LifeToolIndex.GUMTREE,LifeToolIndex.TITLE_SECOND,"实用导航","Gumtree");

				break;
			case R.id.tv_carsales://Carsales
				openUtiWeb(LifeToolIndex.CARSALES,LifeToolIndex.TITLE_SECOND,"实用导航","Carsales");

				break;
			case R.id.tv_tradingpost://Tradingpost
				openUtiWeb(LifeToolIndex.TRADINGPOST,LifeToolIndex.TITLE_SECOND,"实用导航","Tradingpost");

				break;
			case R.id.tv_ebay://Ebay
				openUtiWeb( LifeToolIndex.EBAY, LifeToolIndex.TITLE_SECOND,"实用导航","Ebay");

				break;
			case R.id.tv_quicksales://Quicksales
				openUtiWeb(LifeToolIndex.QUICKSALES,LifeToolIndex.TITLE_SECOND,"实用导航","Quicksales");

				break;
			// Social-site links share the TITLE_SOCIETY title.
			case R.id.tv_fbook://Facebook
				openUtiWeb(LifeToolIndex.FACEBOOK,LifeToolIndex.TITLE_SOCIETY,"实用导航","Facebook");

				break;
			case R.id.tv_twitter://推特
				openUtiWeb(LifeToolIndex.TWITTER, LifeToolIndex.TITLE_SOCIETY, "实用导航","Twitter");
				break;
            case R.id.tv_instagram:
                openUtiWeb(LifeToolIndex.INSTAGRAM, LifeToolIndex.TITLE_SOCIETY, "实用导航","Instagram");
                break;
			case R.id.tv_whatsapp:
                openUtiWeb(LifeToolIndex.WHATSAPP, LifeToolIndex.TITLE_SOCIETY, "实用导航","Whatsapp");
				break;
			case R.id.tv_flickr:
				openUtiWeb(LifeToolIndex.FLICKR, LifeToolIndex.TITLE_SOCIETY, "实用导航","Flickr");
				break;
			// Property links share the TITLE_HOUSE title.
			case R.id.tv_realest://RealEstate
				openUtiWeb(LifeToolIndex.REAL_ESTATE,LifeToolIndex.TITLE_HOUSE,"实用导航","RealEstate");

				break;
			case R.id.tv_domain:
				openUtiWeb(LifeToolIndex.DO_MAIN,LifeToolIndex.TITLE_HOUSE,"实用导航","Domain");

				break;
			case R.id.tv_resrview://RealEstateView
				openUtiWeb(LifeToolIndex.REAL_ESTATE_VIEW,LifeToolIndex.TITLE_HOUSE,"实用导航","RealEstateView");

				break;
			case R.id.tv_onthehouse://OnTheHouse
				openUtiWeb(LifeToolIndex.ON_THE_HOUSE,LifeToolIndex.TITLE_HOUSE,"实用导航","OnTheHouse");

				break;
			// Job-search links share the TITLE_RECRUIT title.
			case R.id.tv_seek://Seek工作搜寻网
				openUtiWeb(LifeToolIndex.SEEK,LifeToolIndex.TITLE_RECRUIT,"实用导航","Seek");

				break;
			case R.id.tv_mycareer://MyCareer招聘
				openUtiWeb(LifeToolIndex.MY_CAREER,LifeToolIndex.TITLE_RECRUIT,"实用导航","MyCareer");

				break;
			case R.id.tv_careerone://CareerOne招聘
				openUtiWeb(LifeToolIndex.CAREER_ONE,LifeToolIndex.TITLE_RECRUIT,"实用导航","CareerOne");

				break;
			case R.id.tv_linkedln://Linkedln专业社交网
				openUtiWeb(LifeToolIndex.LINKEDLN,LifeToolIndex.TITLE_RECRUIT,"实用导航","Linkedln");

				break;
			case R.id.tv_indeed://Indeed
				openUtiWeb(LifeToolIndex.INDEED,LifeToolIndex.TITLE_RECRUIT,"实用导航","Indeed");

				break;
			// Travel links share the TITLE_TRAVEl title.
			case R.id.tv_wotif://wotif住宿预约
				openUtiWeb(LifeToolIndex.WOTIF,LifeToolIndex.TITLE_TRAVEl,"实用导航","Wotif");

				break;
			case R.id.tv_fight://flightcetre机票预定
				openUtiWeb(LifeToolIndex.FIGHT_CENTER,LifeToolIndex.TITLE_TRAVEl,"实用导航","FightCenter");

				break;
			case R.id.tv_expedia://EXPEDIA预定
				openUtiWeb(LifeToolIndex.EXPEDIA,LifeToolIndex.TITLE_TRAVEl,"实用导航","Expedia");

				break;
			case R.id.tv_airbnb://Airbnb住宿预约
				openUtiWeb(LifeToolIndex.AIRBNB,LifeToolIndex.TITLE_TRAVEl,"实用导航","Airbnb");

				break;
			// Shopping links share the TITLE_SHOP title.
			case R.id.tv_catday://CatchOfTheDay购物优惠
				openUtiWeb(LifeToolIndex.CATCH_OF_DAY,LifeToolIndex.TITLE_SHOP,"实用导航","CatchOfTheDay");

				break;
			case R.id.tv_groupon://Groupon购物优惠
				openUtiWeb(LifeToolIndex.GROUPON,LifeToolIndex.TITLE_SHOP,"实用导航","Groupon");

				break;
			case R.id.tv_deals://Deals购物优惠
				openUtiWeb(LifeToolIndex.DEALS,LifeToolIndex.TITLE_SHOP,"实用导航","Deals");

				break;
			case R.id.tv_ozsale://Ozsale 购物优惠
				openUtiWeb(LifeToolIndex.OZSALE,LifeToolIndex.TITLE_SHOP,"实用导航","Ozsale");

				break;
			// Car-hire links share the TITLE_CAR title.
			case R.id.tv_thrifty://租车
				openUtiWeb(LifeToolIndex.THRIFTY,LifeToolIndex.TITLE_CAR,"实用导航","Thrifty");

				break;
			case R.id.tv_budget://Budget租车
				openUtiWeb(LifeToolIndex.BUDGET,LifeToolIndex.TITLE_CAR,"实用导航","Budget");

				break;
			case R.id.tv_avis://Avis租车
				openUtiWeb(LifeToolIndex.AVIS,LifeToolIndex.TITLE_CAR,"实用导航","Avis");

				break;
			case R.id.tv_hertz://Hertz租车
				openUtiWeb(LifeToolIndex.HERTZ,LifeToolIndex.TITLE_CAR,"实用导航","Hertz");

				break;
			case R.id.tv_europcar://Europcar租车
				openUtiWeb(LifeToolIndex.EUROPCAR,LifeToolIndex.TITLE_CAR,"实用导航","公众假日");

				break;
			// Transport and airport links share the TITLE_TRAFF title.
			case R.id.tv_traspoinfo://澳洲公共交通信息
				openUtiWeb(LifeToolIndex.TRAN_SPORT_INFO,LifeToolIndex.TITLE_TRAFF,"实用导航","Transportinfo");

				break;
			case R.id.tv_opalcar://澳洲公共交通卡
				openUtiWeb(LifeToolIndex.OPAL_CARD,LifeToolIndex.TITLE_TRAFF,"实用导航","OpalCard");

				break;
			case R.id.tv_syairport: //悉尼机场

				openUtiWeb(LifeToolIndex.SYDENY_AIR_PORT,LifeToolIndex.TITLE_TRAFF,"实用导航","SydneyAirPort");

				break;
			case R.id.tv_melairport://墨尔本机场
				openUtiWeb(LifeToolIndex.MEEBOURNE_AIR_PORT,LifeToolIndex.TITLE_TRAFF,"实用导航","MelbourneAirPort");

				break;
			case R.id.tv_gcoastairport://黄金海岸机场
				openUtiWeb(LifeToolIndex.GOLDCOAST_AIR_PORT,LifeToolIndex.TITLE_TRAFF,"实用导航","GoldCoastAirPort");
				break;
			case R.id.tv_perthairport://珀斯机场
				openUtiWeb(LifeToolIndex.PERTH_AIR_PORT,LifeToolIndex.TITLE_TRAFF,"实用导航","PerthAirPort");

				break;
			// Weather links share the TITLE_WTHER title.
			case R.id.tv_willwea://WillyWeather
				openUtiWeb(LifeToolIndex.WILLY_WEATHER,LifeToolIndex.TITLE_WTHER,"实用导航","WillyWeather");

				break;
			case R.id.tv_weazone://Weatherzone 天气查询
				openUtiWeb(LifeToolIndex.WEATHER_ZONE,LifeToolIndex.TITLE_WTHER,"实用导航","Weatherzone");

				break;
			case R.id.tv_yahoowea://雅虎天气
				openUtiWeb(LifeToolIndex.YAHOO_WEATHER,LifeToolIndex.TITLE_WTHER,"实用导航","YahooWeather");

				break;
			// Visa links share the TITLE_VSIA title.
			case R.id.tv_border://边境保护局
				openUtiWeb(LifeToolIndex.BORDER,LifeToolIndex.TITLE_VSIA,"实用导航","Border");

				break;
			case R.id.tv_visach://visa for China
				openUtiWeb(LifeToolIndex.VISA_FOR_CHINA,LifeToolIndex.TITLE_VSIA,"实用导航","VisaForChina");

				break;
			// Insurance links share the TITLE_IN_SURANCE title.
			case R.id.tv_aami://AAMI保险
				openUtiWeb(LifeToolIndex.AAMI,LifeToolIndex.TITLE_IN_SURANCE,"实用导航","AAMI");

				break;
			case R.id.tv_nrma://NRMA保险
				openUtiWeb(LifeToolIndex.NRMA,LifeToolIndex.TITLE_IN_SURANCE,"实用导航","NRMA");

				break;
			case R.id.tv_aliance://Aliance汽车保险
				openUtiWeb(LifeToolIndex.ALIANCE,LifeToolIndex.TITLE_IN_SURANCE,"实用导航","Aliance");

				break;
			case R.id.tv_qbe://QBE保险

				openUtiWeb(LifeToolIndex.QBE,LifeToolIndex.TITLE_IN_SURANCE,"实用导航","QBE");

				break;
			// Medical links share the TITLE_MEDICAL title.
			case R.id.tv_medicare://Medicare
				openUtiWeb(LifeToolIndex.MEDICARE,LifeToolIndex.TITLE_MEDICAL,"实用导航","Medicare");

				break;
			case R.id.tv_medibank://Medibank Private

				openUtiWeb(LifeToolIndex.MEDIBANK,LifeToolIndex.TITLE_MEDICAL,"实用导航","Medibank");

				break;
			case R.id.tv_bupa://澳洲BUPA保险
				openUtiWeb(LifeToolIndex.BUPA,LifeToolIndex.TITLE_MEDICAL,"实用导航","Bupa");

				break;
			case R.id.tv_hcf://HCF健康保险
				openUtiWeb(LifeToolIndex.HCF,LifeToolIndex.TITLE_MEDICAL,"实用导航","HCF");

				break;

			// Ids not listed above are ignored; tid stays 0, so the tail launches nothing.
			default:
				break;
		}
        // Generic route for categories that only set tid and tname. The class is set here because
        // those cases never set it themselves.
        if(tid > 0){
            mIntent.setClass(getActivity(), LifeListActivity.class);
            openLifeList(tid, tname);
        }
	}

    /**
     * Records an analytics event, then opens the URL. The event's JSON object holds the current
     * city's name and the given category, and it is recorded under eventName. The event is always
     * attempted before navigation, and any exception from building or recording it is caught and
     * logged, so the page still opens.
     */
    public void openUtiWeb(String url, String title,  String eventName, String category) {
        try {
            JSONObject eventObject = new JSONObject();
            // Resolves the city name from the static current-city tid at click time, so the event
            // reflects whatever city is selected at that moment.
            eventObject.put("当前城市", TidUtils.getCityNameByTid(CityEnum.CURRENT_CITY_TID));
            eventObject.put("分类", category);

            UserUtils.recordEvent(getActivity(), eventName, eventObject);
        } catch (Exception e) {
            LogUtils.logi(TAG, "recordEvent e", e.getMessage());
        }
        // URLs containing this host string are handed to NewsUtils.openKanTV instead of the in-app
        // WebActivity, and mIntent is left untouched on that path.
        if (url.contains("kantv.im")) {
            NewsUtils.openKanTV(getActivity(), url);

        } else {
            mIntent.setClass(getActivity(), WebActivity.class);
            // setFlags clears any flags left from earlier uses of the shared intent before
            // SINGLE_TOP is added, giving the same reuse-the-top-instance behaviour described for
            // the pet list.
            mIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            mIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            // The url and title extras stay on mIntent after this call, so a later list launch
            // through the same intent carries them alongside tid and tname.
            mIntent.putExtra("url", url);
            mIntent.putExtra("title", title);

            BaseUtils.startActivity(getActivity(), mIntent);
        }
    }

    /**
     * Precondition: the caller has already set the target class on mIntent; this method adds only
     * flags and the tid and tname extras, then starts it. All three callers in onClick set the
     * class immediately before calling.
     */
    private void openLifeList(int tid, String tname){
        Log.i("devuser", "LifeTabFragment, onClick tid = " + tid + ", tname = " + tname);
        // Replacing the flags first means flags from a previous launch of the shared intent never
        // accumulate.
        mIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        mIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // Read by the target activity to pick the category. Putting the same key again overwrites
        // the value from an earlier click.
        mIntent.putExtra("tid", tid);
        mIntent.putExtra("tname", tname);
        // Launches through BaseUtils with the hosting activity as context, like every other launch
        // in this fragment.
        BaseUtils.startActivity(getActivity(), mIntent);

    }
}
