/*
 * Gathers the app's HTTP endpoint addresses and a few shared runtime values as static fields of
 * one class with no methods. Most endpoints are built by appending a path to HTTP_SERVER. Some
 * configuration files use absolute addresses on a separate host, and a few values stand alone. The
 * final String fields built only from final constants are compile-time constants that Java copies
 * into the classes that read them. VIDEO_SERVER, APP_PLATFORM, adBeanList, IP_STRING, addressStr
 * and CHECK_PORT are not final, so they act as process-wide state that any class can reassign.
 */
package au.com.valtevio.today.utils;

import au.com.valtevio.today.beans.AdBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 所有HTTP请求 URL
 */
public class APIUtils {
    /**
     * Not final and not used to build any other field here, so changing it affects only code that
     * reads it directly. Callers that copy it once keep the old value after a reassignment.
     */
    public static String VIDEO_SERVER = "http://tvtest.site.example:1234/";

    /**
     * Base for most endpoints below. Because it and the fields built from it are compile-time
     * constants, changing it means recompiling every class that reads them, not just this one.
     */
    public final static String HTTP_SERVER = "http://api.portal.example/";//网站api

    /**
     * Built without HTTP_SERVER, so changing the API host leaves it unchanged.
     */
    public final static String HTTP_REFERER = "http://www.site.example";
    /**
     * Most endpoints end with a slash, so a path segment appended to them needs no extra
     * separator.
     */
    public final static String HTTP_MODIFY_USER_INFO = HTTP_SERVER + "user/upme/";
    public final static String HTTP_USER_ATTEST = HTTP_SERVER + "user/attest/";//用户认证
    public final static String HTTP_USER_V_APPLY = HTTP_SERVER + "user/v_apply/";//v认证申请
    public final static String HTTP_UP_AVATAR = HTTP_SERVER + "upfile/upavatar/";
    public final static String HTTP_USER_TOP_POSTS = HTTP_SERVER + "user/topposts/";
    public final static String HTTP_USER_KEEP = HTTP_SERVER + "user/keep/";
    public final static String HTTP_USER_KEEPADD = HTTP_SERVER + "user/keepadd/";
    /**
     * 生活帖评论
     */
    public final static String HTTP_BREAD_COMMENT_POST = HTTP_SERVER + "comment/bread/";

    /**
     * The two takeaway endpoints share the "takeaway/" segment and differ only in the action
     * segment, "detail/" versus "index/".
     */
    public final static String HTTP_TAKEAWAY_DETAIL = HTTP_SERVER + "takeaway/detail/";//外卖帖的详情
    public final static String HTTP_TAKEAWAY_INDEX = HTTP_SERVER + "takeaway/index/";//外卖帖列表


    public final static String HTTP_LIFE_DETAIL = HTTP_SERVER + "bread/detail/";
    public final static String HTTP_TAKEAWAY_COOKBOOK = HTTP_SERVER + "takeaway/cookbook/";
    public final static String HTTP_TAKEAWAY_POSTS_COOKBOOK = HTTP_SERVER + "takeaway/posts_cookbook/";//版主 商家上传菜单(商家菜单，版主编辑)
    /**
     * The path segment keeps its mixed case, "upCookbook", which differs from the lower-case
     * "posts_cookbook" above.
     */
    public final static String HTTP_TAKEAWAY_UPCOOKBOOK = HTTP_SERVER + "takeaway/upCookbook/";//商家上传菜单(版主编辑)

    /**
     * 帖子详情评论列表
     */
    public final static String HTTP_COMMENT_LIST = HTTP_SERVER + "comment/commlistpage/";

    /**
     * 评论的点赞
     */
    public final static String HTTP_COMMENT_COMMLIKE = HTTP_SERVER + "comment/commlike/";//评论点赞
    public final static String HTTP_COMMENT_LIKELIST = HTTP_SERVER + "comment/likelist/";
    public final static String HTTP_COMM_REPLY_LIST = HTTP_SERVER + "comment/getCommReplyListpage/";//评论的回复
    /**
     * 浏览次数
     */
    public final static String HTTP_COMMENT_LOOKCOUNT = HTTP_SERVER + "comment/lookcount";

    /**
     * 用户信息
     */
    public final static String HTTP_USER_INFO = HTTP_SERVER + "user/info/";

    /**
     * 被回复贴子信息
     */
    public final static String HTTP_COMM_USER_MYREPLY = HTTP_SERVER + "user/myreply/";

    /**
     * 被回复评论信息
     */
    public final static String HTTP_COMM_USER_MYCOMREPLY = HTTP_SERVER + "user/myComReply/";


/** --------------城市、地区信息列表相关接口-------------- */

    public final static String HTTP_HOME_PAGE_LIST = HTTP_SERVER + "news/index/";//首页列表

    /**
     * 首页下边栏
     */
    public final static String HTTP_NAV_NAV_MADE = HTTP_SERVER + "nav/nav_made/";


    public final static String HTTP_CONFIG_ADS_SECTION = HTTP_SERVER + "config/ads_section/";//栏目推荐
    public final static String HTTP_NODE_SECTION = HTTP_SERVER + "config/node_section/";//版块

/** --------------资讯相关接口-------------- */

    public final static String HTTP_NEWS_LIST = HTTP_SERVER + "news/city_news/";//资讯列表
    /**
     * HTTP_NEWS_APPLIST and HTTP_YELLOWPAGE_LIST both end in "applist/" and differ only in the
     * first path segment.
     */
    public final static String HTTP_NEWS_APPLIST = HTTP_SERVER + "news/applist/";
    public final static String HTTP_NEWS_DETAIL = HTTP_SERVER + "news/detail/";//资讯详情

    public final static String HTTP_NEWS_TO_POST = HTTP_SERVER + "news/newsToPost/";//资讯转帖子接口
    public final static String HTTP_NEWS_LIKE = HTTP_SERVER + "news/newslike/";

    public final static String HTTP_YELLOWPAGE_LIST = HTTP_SERVER + "yellowpage/applist/";//活动列表
    public final static String HTTP_YELLOWPAGE_DETAIL = HTTP_SERVER + "yellowpage/detail/";//活动详情
    public final static String HTTP_ACTIVE_GUIDE = HTTP_SERVER + "active/guide/";//内容与用户的关系 按钮状态

    public final static String HTTP_SHARE_TOPIC = HTTP_SERVER + "share/topic/";//分享接口

    public final static String HTTP_SHARE_CHECK_TOPICS = HTTP_SERVER + "share/checkusertopics/";//分享送级别，送积分
    /**
     * Absolute address on its own host rather than a path under HTTP_SERVER.
     */
    public final static String HTT_SYDNEY_VELUE = "http://sydney.site.example/";
    /**
     * The three comment-posting endpoints differ only in their last segment. For news, bread and
     * yellowpage it matches the COMM_TYPE_* strings further down.
     */
    public final static String HTTP_YELLOW_COMMENT_POST = HTTP_SERVER + "comment/yellowpage/";//发表评论
    public final static String HTTP_NEWS_COMMENT_POST = HTTP_SERVER + "comment/news/";//发表评论
    public final static String HTTP_VIDEO_COMMENT_POST = HTTP_SERVER + "comment/video/";//发表评论

    public final static String HTTP_NEWS_UPON = HTTP_SERVER + "news/upon/";//是否被点击

    /**
     * 视频相关接口
     */
    public final static String HTTP_VIDEO_DETAIL = HTTP_SERVER + "video/detail/";//视频详情
    /**
     * Path segment spelled "annelPlays" exactly as the server path requires; renaming it here
     * would change the request address.
     */
    public final static String HTTP_VIDEO_ANNELPLAYS = HTTP_SERVER + "video/annelPlays/";//视频列表

  /* --------------求贤榜相关接口-------------*/

    public final static String HTTP_RESUME_INDEX = HTTP_SERVER + "resume/index/";
    public final static String HTTP_RESUME_PREVIEW = HTTP_SERVER + "resume/preview/";
    public final static String HTTP_RESUME_INFOUP = HTTP_SERVER + "resume/infoup/";/** 修改简历总入口 */
    public final static String HTTP_RESUME_DELIVERY = HTTP_SERVER + "resume/delivery/";/** 简历投递 */
    public final static String HTTP_RESUME_JOB_APPLY_ANNAL = HTTP_SERVER + "resume/jobApplyAnnal/";/** 投递职位列表 */
    public final static String HTTP_RESUME_WORKSADD = HTTP_SERVER + "resume/worksadd/";/** 添加工作经验 */

    /** 添加教育经历*/
    public final static String HTTP_RESUME_EDUADD = HTTP_SERVER + "resume/eduadd/";
    /** 修改教育经历*/
    public final static String HTTP_RESUME_EDUUP = HTTP_SERVER + "resume/eduup/";
    /** 修改工作经验*/
    public final static String HTTP_RESUME_WORKSUP = HTTP_SERVER + "resume/worksup/";

/** --------------美食外卖相关接口-------------- */
    public final static String HTTP_TAKEAWAY_BC_OWNER = HTTP_SERVER + "takeaway/bc_owner/";//商家贴主审核结果推送

/** --------------推送相关接口-------------- */
    public final static String HTTP_USER_UPPUSH = HTTP_SERVER + "user/uppush/";
    /**
     * The push endpoints share the "push/" prefix and keep their mixed-case segments, such as
     * "closeList" and "clickReload".
     */
    public final static String HTTP_PUSH_CLOSELIST = HTTP_SERVER + "push/closeList/";
    public final static String HTTP_PUSH_TOSHIELD = HTTP_SERVER + "push/toshield/";
    public final static String HTTP_PUSH_CLICK_RELOAD = HTTP_SERVER + "push/clickReload/";
    public final static String HTTP_SETBATCHDELTAG = HTTP_SERVER + "/xg/setBatchDelTag/";
    public final static String HTTP_SETBATCHSETTAG = HTTP_SERVER + "/xg/setBatchSetTag/";
    public static final String HTTP_ADD_LIFE_POSTS = HTTP_SERVER + "user/addposts/";

    public static final String HTTP_ADD_YELLOWPAGE = HTTP_SERVER + "user/add_yellowpage/";

    /*当前app的platform值*/
    public static String APP_PLATFORM = "all_platform";
    /**
     * The version is kept as a string constant, so numeric comparisons need a parse. Being a
     * compile-time constant, it is copied into every class that reads it.
     */
    public final static String APP_VERSION = "490";
    public final static String HUAWEI_PLATFORM = "huawei";
    public final static String ALL_PLATFORM = "all_platform";
    /**
     * The COMM_TYPE_* values match the last path segment of HTTP_NEWS_COMMENT_POST,
     * HTTP_BREAD_COMMENT_POST and HTTP_YELLOW_COMMENT_POST respectively.
     */
    public final static String COMM_TYPE_NEWS = "news";
    public final static String COMM_TYPE_BREAD = "bread";
    public final static String COMM_TYPE_YELPAGE = "yellowpage";
    /**
     * This id and the ANNOTATION and VIDEO_TID values are stored as strings, so checks against int
     * ids need a conversion on one side.
     */
    public final static String YELLOW_SID = "6370";
    public final static String ANNOTATION = "1478145131";//批注
    public final static String ANNOTATION_SPECIAL = "1491791551";//批注 取 相关搜索
    public final static String VIDEO_TID = "1498208210";//视频
    public final static String HTTP_ADS_GETFORUMPOP = HTTP_SERVER + "/ads/getForumPop";
    /**
     * Its last segment, "check_port", is the same text as CHECK_PORT at the end of this class.
     */
    public final static String HTTP_CHECK_PORT = HTTP_SERVER + "config/check_port/";
    /**
     * Already carries its own query string, "?type=2", so further parameters must be added with
     * "&" rather than "?".
     */
    public final static String HTTP_VERSION_UP = HTTP_SERVER + "config/version_up/?type=2";
    public final static String HTTP_IMG_UP = HTTP_SERVER + "upfile/imgup/";

    /**
     * app发送即时消息
     */
    public final static String HTTP_IM_SYSTEM = HTTP_SERVER + "/im/system";

    /**
     * Path "user/topicDel/" keeps its mixed case; the field name's "DEL" does not match the
     * segment text one to one.
     */
    public final static String HTTP_USER_DEL = HTTP_SERVER + "user/topicDel/";
    /**
     * 注册IM
     */
    public static final String HTTP_IM_TIMREST = HTTP_SERVER + "im/timrest/";
    public final static String HTTP_UPFILE_USER_IMGUP = HTTP_SERVER + "upfile/userImgUp/";

    /** 邀请金牌接口*/
    public static final String HTTP_INVITE_MYINOUTITEM = HTTP_SERVER + "/invite/myInoutItem/";
    /** 邀请接口*/
    public static final String HTTP_INVITE_GETINVITEITEM = HTTP_SERVER + "/invite/getInviteItem/";
    /** 邀请-分享，获取二维码*/
    public static final String HTTP_INVITE_CREATEPOSTER = HTTP_SERVER + "/invite/createPoster";
    /** 邀请-用户提现 */
    public static final String HTTP_INVITE_WITHDRAW = HTTP_SERVER + "/invite/withdraw";
    /** 邀请-用户拨款 */
    public static final String HTTP_INVITE_PICKUP = HTTP_SERVER + "/invite/pickup";
    /** 邀请规则接口 */
    public static final String HTTP_INVITE_WEALTH = HTTP_SERVER + "/invite/wealth/";
    /** 检查是否已邀请过好友接口 */
    public static final String HTTP_INVITE_CHECKFRIENDS = HTTP_SERVER + "/invite/checkFriends";
    /** 用户备注接口 */
    public static final String HTTP_INVITE_BANKUP = HTTP_SERVER + "/invite/bankup/";

    /**
     * Shares the "im/" segment with HTTP_IM_SYSTEM and HTTP_IM_TIMREST.
     */
    public static final String HTTP_IM_EXISTSYS = HTTP_SERVER + "/im/existsys";

    /*推广相关接口*/
    public final static String HTTP_GET_NAV= HTTP_SERVER + "config/getNav/";
    public final static String HTTP_NEWS_RECOMMEND= HTTP_SERVER + "/news/recommend";
    public final static String HTTP_SEARCHSTOPIC= HTTP_SERVER + "/searchs/gambit_search";


    /** 输入search后显示的solr结果 */
    public final static String HTTP_SEARCH_KEYWORD = HTTP_SERVER + "searchs/solr/";
    /** 输入search后显示的记录 */
    public final static String HTTP_SEARCH_HISTROY = HTTP_SERVER + "searchs/history/";
    /**
     * 简历第二步
     */
    public static final String HTTP_RESUME_STEP_TWO = HTTP_SERVER + "resume/stepTwo/";

    /**
     * 我的评论
     */
    public static final String HTTP_USER_MYCOMM = HTTP_SERVER + "user/mycomm/";
    /**
     * 消息列表
     */
    public static final String HTTP_USER_MYNEWS = HTTP_SERVER + "user/mynews/";
    /**
     * 各个版块帖子
     */
    public static final String HTTP_USER_MYPOSTS = HTTP_SERVER + "user/myposts/";

    //产品API
    /** 首页的app信息等 */
    public final static String HTTP_APPINFO_TABTYPE = "http://cdn.portal.example/config/appInfo/tabType.json";
    /** 首页的tab的显示开关等 */
    public final static String HTTP_TABOPEN_JSON = "http://cdn.portal.example/config/appInfo/tabOpen.json";
    /** 房产 职位 车等 */
    public final static String HTTP_NODE_FIELDS = "http://cdn.portal.example/config/appInfo/node_fields.json";
    /** city id vs城市域名 */
    public final static String HTTP_DOMAIN_VS_CITY = "http://cdn.portal.example/config/appInfo/domainVsCity.json";
    /** tid vs 城市域名 */
    public final static String HTTP_TID_VS_NAME = "http://cdn.portal.example/config/appInfo/tidVsName.json";
    /**
     * Unlike the neighbouring JSON addresses, this one is built from HTTP_SERVER and has no
     * ".json" suffix.
     */
    public final static String HTTP_TID_VS_NAME_AZ = HTTP_SERVER + "config/tidVsName_az/";
    /** vid vs 视频tid */
    public final static String HTTP_VID_VS_TID = "http://cdn.portal.example/config/appInfo/vidVsTid.json";
    /** ad广告 开始接口*/
    public final static String HTTP_START_UP = HTTP_SERVER + "config/startup/";
    /** skidding漂流瓶*/
    public final static String HTTP_SKIDDING= HTTP_SERVER + "config/skidding";

    /** 账号相关接口*/
    public final static String HTTP_GLOBALS_LOGIN= HTTP_SERVER + "globals/login/";
    public final static String HTTP_GLOBALS_LOGOUT= HTTP_SERVER + "globals/logout/";
    public final static String HTTP_GLOBALS_REGISTER= HTTP_SERVER + "globals/register/";
    public final static String HTTP_GLOBALS_SENDCODE= HTTP_SERVER + "globals/sendcode/";
    public final static String HTTP_GLOBALS_UPLOGINSEND= HTTP_SERVER + "globals/uploginSend/";
    public final static String HTTP_GLOBALS_UPLOGINMB= HTTP_SERVER + "globals/uploginmb/";
    public final static String HTTP_GLOBALS_ATTEST= HTTP_SERVER + "globals/attest/";
    public final static String HTTP_GLOBALS_BROKE_NEWS= HTTP_SERVER + "globals/broke_news/";
    public final static String HTTP_GLOBALS_BACK_PASS= HTTP_SERVER + "globals/backPass/";
    public final static String HTTP_GLOBALS_RESET_SEND= HTTP_SERVER + "globals/resetSend/";
    public final static String HTTP_GLOBALS_RESET_PASS= HTTP_SERVER + "globals/resetPass/";
    public final static String HTTP_GLOBALS_ATTEST_SEND= HTTP_SERVER + "globals/attestSend/";
    public final static String HTTP_GLOBALS_REPORT= HTTP_SERVER + "globals/report/";//举报


    /** 广告列表 */
    public static List<AdBean> adBeanList = new ArrayList<>();
    /**
     * The "bread/" list endpoints share one prefix and differ only in the category segment, from
     * "business" through "forrent".
     */
    public final static String HTTP_BUSINESS_LIST = HTTP_SERVER + "bread/business/";
    /**
     * Stored under a "topic" name but built from the "news/rowslist" path, while HTTP_TOPIC_DETAIL
     * below uses the "topic/" segment.
     */
    public final static String HTTP_TOPIC = HTTP_SERVER + "news/rowslist";
    public final static String HTTP_TOPIC_DETAIL = HTTP_SERVER + "topic/detail/";
    public final static String HTTP_BOOK_LIST = HTTP_SERVER + "bread/book/";
    public final static String HTTP_JOB_LIST = HTTP_SERVER + "bread/jobinfo/";
    public final static String HTTP_HOUSE_LIST = HTTP_SERVER + "bread/rent/";
    /** 集市 */
    public final static String HTTP_MARKET_LIST = HTTP_SERVER + "bread/market/";
    /** 征友 */
    public final static String HTTP_DATING_LIST = HTTP_SERVER + "bread/dating/";
    /** 二手车 */
    public final static String HTTP_CARS_LIST = HTTP_SERVER + "bread/cars/";
    /** 出租 */
    public final static String HTTP_FORRENT_LIST = HTTP_SERVER + "bread/forrent/";
    /**
     * The upload endpoints share the "upfile/" segment with HTTP_UP_AVATAR and HTTP_IMG_UP.
     */
    public final static String HTTP_UPFILE_UPBROKE = HTTP_SERVER + "upfile/upbroke/";
    public final static String HTTP_UPFILE_UPRESUME= HTTP_SERVER + "upfile/upresume/";
    /** 意见反馈*/
    public final static String HTTP_FEED_BACK= HTTP_SERVER + "user/feedback/";

    /** ip */
    public static String IP_STRING = "";
    /** ip的json */
    public final static String GET_IP = HTTP_SERVER + "config/getIpInfo";
    /**
     * Shared mutable static field; every class sees and can overwrite the same value.
     */
    public static String addressStr = "";
    /** 检查端口是否通 */
    public static String CHECK_PORT = "check_port";
}
