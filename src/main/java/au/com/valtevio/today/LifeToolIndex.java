/*
 * Holds fixed web addresses and page titles for the life page's tool and navigation sections as
 * public constants, with no logic. Each of the twelve tool links has a title of its own, while the
 * navigation links are grouped by topic and each group shares one title, thirteen group titles in
 * all. The values are fixed at build time, so they stay the same whatever city CityEnum holds.
 * Nothing here ties a link to its title, so a caller has to pair them by name.
 */
package au.com.valtevio.today;

/**
 * 生活页 实用工具 和 实用导航 的链接及页面标题
 */
public class LifeToolIndex {

    /* ---------------- 实用工具 ---------------- */
    /** 实时汇率 */
    public static final String EXCHANGE_COINS = "https://www.xe.com/currencyconverter/convert/?Amount=1&From=AUD&To=CNY";
    /** 及时天气 */
    public static final String TIMELY_WEATHER = "http://www.bom.gov.au/";
    /** 房贷计算 */
    public static final String HOUSE_MORTGAGE = "https://moneysmart.gov.au/home-loans/mortgage-calculator";
    /** 犯罪查询 */
    public static final String CRIMINAL_INQUIRY = "https://www.bocsar.nsw.gov.au/";
    /** 美食 */
    public static final String EXOTIC_FOOD = "https://www.goodfood.com.au/";
    /** 商业保险 */
    public static final String COMMERCIAL_INSURANCE = "https://moneysmart.gov.au/insurance";
    /** 个人算税 */
    public static final String PERSONAL_TAX = "https://www.ato.gov.au/calculators-and-tools";
    /** 违规查询 */
    public static final String ILLEGAL_QUERY = "https://www.revenue.nsw.gov.au/fines-and-fees";
    /** 交通时表 */
    public static final String TRAFFICTIME_TABLE = "https://transportnsw.info/trip";
    /** 油价跟踪 */
    public static final String OILPRICE_TRACK = "https://www.fuelcheck.nsw.gov.au/app";
    /** 公众假日 */
    public static final String PUBLIC_HOLIDAY = "https://www.australia.gov.au/public-holidays";
    /** 实时交通（没有定位时显示悉尼） */
    public static final String REALTIME_TRAFFIC = "https://embed.waze.com/iframe?zoom=12&lat=-33.8688&lon=151.2093";

    /* ---------------- 实用导航 ---------------- */
    /** 新闻 */
    public static final String SY_MONRING_NEWS = "https://www.smh.com.au/";
    /**
     * Has no Javadoc of its own; it and the next three belong to the 新闻 group started above, whose
     * shared title is TITLE_NEWS.
     */
    public static final String AU_PEOPLE_NEWS = "https://www.theaustralian.com.au/";
    /**
     * Its value is a news site's address, so it counts as part of the 新闻 group.
     */
    public static final String AU_ADS_COMPANY = "https://www.abc.net.au/news";
    public static final String AU_FINANCE_NEWS = "https://www.afr.com/";
    public static final String AU_GROUPS_NEWS = "https://www.news.com.au/";
    /** 二手买卖 */
    public static final String GUMTREE = "https://www.gumtree.com.au/";
    /**
     * Only the first constant of each group carries the group comment, so this and the three after
     * it are 二手买卖 links sharing TITLE_SECOND.
     */
    public static final String CARSALES = "https://www.carsales.com.au/";
    public static final String TRADINGPOST = "https://www.tradingpost.com.au/";
    public static final String EBAY = "https://www.ebay.com.au/";
    public static final String QUICKSALES = "https://www.quicksales.com.au/";
    /** 社交 */
    public static final String FACEBOOK = "https://m.facebook.com/";
    /**
     * The 社交 group has five links sharing TITLE_SOCIETY; the first two point at mobile-site hosts
     * rather than the main sites.
     */
    public static final String TWITTER = "https://mobile.twitter.com/";
    public static final String WHATSAPP = "https://www.whatsapp.com/";
    public static final String INSTAGRAM = "https://www.instagram.com/";
    public static final String FLICKR = "https://www.flickr.com/";
    /** 房产 */
    public static final String REAL_ESTATE = "https://www.realestate.com.au/";
    /**
     * Second of the four 房产 links, which share TITLE_HOUSE.
     */
    public static final String DO_MAIN = "https://www.domain.com.au/";
    public static final String REAL_ESTATE_VIEW = "https://www.realestateview.com.au/";
    public static final String ON_THE_HOUSE = "https://www.onthehouse.com.au/";
    /** 招聘 */
    public static final String SEEK = "https://www.seek.com.au/";
    /**
     * The 招聘 group has five links in all, sharing TITLE_RECRUIT.
     */
    public static final String MY_CAREER = "https://www.mycareer.com.au/";
    public static final String CAREER_ONE = "https://www.careerone.com.au/";
    public static final String LINKEDLN = "https://www.linkedin.com/";
    public static final String INDEED = "https://au.indeed.com/";
    /** 旅游 */
    public static final String FIGHT_CENTER = "https://www.flightcentre.com.au/";
    /**
     * Second of the four 旅游 links, which share TITLE_TRAVEl.
     */
    public static final String EXPEDIA = "https://www.expedia.com.au/";
    public static final String AIRBNB = "https://www.airbnb.com.au/";
    public static final String WOTIF = "https://www.wotif.com/";
    /** 购物优惠 */
    public static final String CATCH_OF_DAY = "https://www.catch.com.au/";
    /**
     * Second of the four 购物优惠 links, which share TITLE_SHOP.
     */
    public static final String GROUPON = "https://www.groupon.com.au/";
    public static final String DEALS = "https://www.deals.com.au/";
    public static final String OZSALE = "https://www.ozsale.com.au/";
    /** 租车 */
    public static final String THRIFTY = "https://www.thrifty.com.au/";
    /**
     * The 租车 group has five links, sharing TITLE_CAR.
     */
    public static final String BUDGET = "https://www.budget.com.au/";
    public static final String AVIS = "https://www.avis.com.au/";
    public static final String HERTZ = "https://www.hertz.com.au/";
    public static final String EUROPCAR = "https://www.europcar.com.au/";
    /** 交通 */
    public static final String OPAL_CARD = "https://www.opal.com.au/";
    /**
     * The 交通 group has six links sharing TITLE_TRAFF; four of them are airport sites.
     */
    public static final String SYDENY_AIR_PORT = "https://www.sydneyairport.com.au/";
    public static final String MEEBOURNE_AIR_PORT = "https://www.melbourneairport.com.au/";
    public static final String GOLDCOAST_AIR_PORT = "https://www.goldcoastairport.com.au/";
    public static final String PERTH_AIR_PORT = "https://www.perthairport.com.au/";
    public static final String TRAN_SPORT_INFO = "https://transportnsw.info/";
    /** 天气 */
    public static final String WILLY_WEATHER = "https://www.willyweather.com.au/";
    /**
     * These three weather links share TITLE_WTHER, which is a different title from TITLE_WEATHER
     * used by the single weather tool link.
     */
    public static final String WEATHER_ZONE = "https://www.weatherzone.com.au/";
    public static final String YAHOO_WEATHER = "https://www.yahoo.com/news/weather/";
    /** 签证 */
    public static final String BORDER = "https://immi.homeaffairs.gov.au/";
    /**
     * The 签证 group has just two links, sharing TITLE_VSIA.
     */
    public static final String VISA_FOR_CHINA = "https://www.visaforchina.cn/";
    /** 保险 */
    public static final String AAMI = "https://www.aami.com.au/";
    /**
     * The four 保险 links share TITLE_IN_SURANCE, which is separate from TITLE_INSURANCE used by the
     * insurance tool link.
     */
    public static final String NRMA = "https://www.nrma.com.au/";
    public static final String ALIANCE = "https://www.allianz.com.au/";
    public static final String QBE = "https://www.qbe.com/au";
    /** 医疗 */
    public static final String MEDICARE = "https://www.servicesaustralia.gov.au/medicare";
    /**
     * The four 医疗 links share TITLE_MEDICAL.
     */
    public static final String MEDIBANK = "https://www.medibank.com.au/";
    public static final String BUPA = "https://www.bupa.com.au/";
    public static final String HCF = "https://www.hcf.com.au/";

    /* ---------------- 页面标题 ---------------- */
    public static final String TITLE_COINS = "实时汇率";
    /**
     * Tool titles start with TITLE_COINS above and follow the tool links in order, up to the point
     * noted below.
     */
    public static final String TITLE_WEATHER = "及时天气";
    public static final String TITLE_MORTGAGE = "房贷计算";
    public static final String TITLE_INQUIRY = "犯罪查询";
    public static final String TITLE_FOOD = "美食";
    public static final String TITLE_INSURANCE = "商业保险";
    /**
     * The realtime traffic title comes seventh here, while its link is the last tool link, so pair
     * tool titles with links by name and not by position.
     */
    public static final String TITLE_TRAFFIC = "实时交通";
    public static final String TITLE_TAX = "个人算税";
    public static final String TITLE_QUERY = "违规查询";
    public static final String TITLE_TABLE = "交通时表";
    public static final String TITLE_PRICE = "油价跟踪";
    public static final String TITLE_HOLIDATY = "公众假日";
    /**
     * From here each title names a whole navigation group rather than one link, in the same order
     * as the groups above.
     */
    public static final String TITLE_NEWS = "新闻媒体";
    public static final String TITLE_SECOND = "二手买卖";
    public static final String TITLE_SOCIETY = "社交网络";
    public static final String TITLE_HOUSE = "房产信息";
    public static final String TITLE_RECRUIT = "求职招聘";
    public static final String TITLE_TRAVEl = "旅游出行";
    public static final String TITLE_SHOP = "购物优惠";
    public static final String TITLE_CAR = "汽车租赁";
    public static final String TITLE_TRAFF = "公共交通";
    public static final String TITLE_WTHER = "天气查询";
    public static final String TITLE_VSIA = "签证移民";
    public static final String TITLE_IN_SURANCE = "保险服务";
    public static final String TITLE_MEDICAL = "医疗健康";
}
