/*
 * Runs a search screen. It reads the requested search type and the launching screen from the
 * intent, highlights one of four type icons, and fetches hot keywords, a banner and a hot list for
 * that type from the server. The OkHttp callback runs off the main thread, so it stores the parsed
 * data in fields and posts a message to mHandler, which builds the keyword views, banner and list
 * on the main thread. searchType and pageType are shared state: the startup mapping and icon taps
 * change them, and each later fetch, keyword view and launched search reads them. Submitting text
 * or tapping a keyword records an analytics event and opens a results screen.
 */
package au.com.valtevio.today;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import au.com.valtevio.today.activity.SwipeBackActivity;
import au.com.valtevio.today.adapters.news.RelevantHotAdapter;
import au.com.valtevio.today.beans.AdBean;
import au.com.valtevio.today.beans.news.HistorySearchBean;
import au.com.valtevio.today.beans.news.HomePageListRowsBean;
import au.com.valtevio.today.glide.GlideManager;
import au.com.valtevio.today.utils.APIUtils;
import au.com.valtevio.today.utils.BaseUtils;
import au.com.valtevio.today.utils.LoadingLogoManager;
import au.com.valtevio.today.utils.LogUtils;
import au.com.valtevio.today.utils.NewsUtils;
import au.com.valtevio.today.utils.OkHttpUtils;
import au.com.valtevio.today.utils.StatusBarUtils;
import au.com.valtevio.today.utils.TidUtils;
import au.com.valtevio.today.utils.UserUtils;
import au.com.valtevio.today.views.KeyWordView;
import au.com.valtevio.today.views.MyListView;
import au.com.valtevio.today.views.SearchEditText;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONObject;

public class SearchActivity extends SwipeBackActivity {
    private final static String TAG = "SearchActivity";

    private View head;
    private View searchTypeView, divider;
    private TextView headTV, hot_news_title;
    private SearchEditText edit;
    private MyListView hot_list;
    private KeyWordView hotKey, historyKey;
    /**
     * Category id sent to the server and to result screens: 1 news, 3 life, 4 yellow pages, 5
     * video. The value 0 can only arrive through the lifeType extra, and it routes searches to
     * SearchAllActivity.
     */
    private int searchType = 1; // 搜索类型，默认为1

    // 新闻、视频、生活、黄页
    private ImageView newsImage, m_iv_video, lifeImage, yellowImage;
    /**
     * Passed as the "type" extra to SearchByTypeActivity. initView and updateTypeImage keep it in
     * step with searchType.
     */
    private String pageType = "search_news";
    /**
     * Name of the launching screen, taken from the "from_tag" extra. "LifeTabFragment" makes
     * updateTypeImage keep searchType as given, and getSearchCategory maps several values to an
     * analytics category.
     */
    private String fromTag = "MainActivity";
    private HistorySearchBean mHistorySearchBean;

    private LinearLayout m_ll_banner;
    /**
     * Raw data object from the last accepted response. The handler reads the banner fields from
     * it, while mHistorySearchBean supplies the tags and rows.
     */
    private JSONObject historyJson;
    /**
     * Built with the no-argument constructor while the activity is created on the main thread, so
     * messages are handled on the main looper. A what of 0 means fresh data was stored; any other
     * what only hides the loading logo.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Runs for every message, failures included, so the loading logo activated in onCreate
            // is dismissed whenever a message arrives.
            LoadingLogoManager.getInstance().deactivate();
            if (msg.what == 0) {
                // Both keyword views are set up again on each result because their catId and type
                // depend on the searchType current at this moment. Only hotKey gets data from the
                // response; historyKey items come from updateTypeImage.
                initKeyWordView(hotKey, "热门搜索", onKeySelectListener, true);
                hotKey.initData(mHistorySearchBean.getTags_rows());
                initKeyWordView(historyKey, "历史搜索", onKeySelectListener, false);
                final HomePageListRowsBean bean = new HomePageListRowsBean();
                try {
                    // The old banner is removed first. If any banner key is missing, the
                    // JSONException goes to the catch below and the banner area stays empty.
                    m_ll_banner.removeAllViews();
                    JSONObject banner = historyJson.getJSONObject("banner");
                    bean.set_id(banner.getString("_id"));
                    bean.setTitle(banner.getString("title"));
                    List<String> photos = new ArrayList<>();
                    photos.add(banner.getString("photo"));
                    bean.setPhoto(photos);
                    bean.setUrl(banner.getString("url"));
                    View v = showType5097View(bean, m_ll_banner);
                    v.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            try {
                                // An _id of "0" opens the item as an active page using its id, url
                                // and title; any other id opens the url as a guide news page.
                                // Exceptions from opening are swallowed, so the analytics event
                                // below is still recorded.
                                if (bean.get_id().equals("0")) {
                                    List<AdBean> adBeanList = new ArrayList<>();
                                    for (int i = 0; i < APIUtils.adBeanList.size(); i++) {
                                        AdBean bean1 = APIUtils.adBeanList.get(i);
                                        if (bean1.get_id().equals("0")) {
                                            adBeanList.add(bean1);
                                        }
                                    }
                                    NewsUtils.openActive(SearchActivity.this, bean.get_id(), bean.getUrl(), bean.getTitle());
                                } else {
                                    NewsUtils.openGuideNews(SearchActivity.this, bean.getUrl());
                                }

                            } catch (Exception e) {

                            }
                            try {
                                JSONObject eventObject = new JSONObject();
                                eventObject.put("广告标题", bean.getTitle());
                                UserUtils.recordEvent(SearchActivity.this, "点击新闻列表广告", eventObject);
                            } catch (Exception e) {
                                LogUtils.logi(TAG, "recordEvent e", e.getMessage());
                            }
                        }
                    });
                    m_ll_banner.addView(v);
                } catch (Exception e) {
                    LogUtils.logi(TAG, "json error" + e.getMessage());
                }

                // Same title mapping as in initView. It is repeated because switching type changes
                // searchType: 1 gives hot news, 5 gives hot video, and 3, 4 and any other value
                // give recent visits.
                try {
                    if (searchType == 1) {
                        hot_news_title.setText("热门新闻");
                    } else if (searchType == 3) {
                        hot_news_title.setText("最近访问");
                    } else if (searchType == 4) {
                        hot_news_title.setText("最近访问");
                    } else if (searchType == 5) {
                        hot_news_title.setText("热门视频");
                    } else {
                        hot_news_title.setText("最近访问");
                    }
                } catch (Exception ee) {
                    hot_news_title.setText("热门新闻");
                }

                // The adapter and the click listener both use the rows list of the same bean, so a
                // clicked position indexes the row that was displayed.
                hot_list.setAdapter(new RelevantHotAdapter(SearchActivity.this,
                        mHistorySearchBean.getRows(), 0));
                hot_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        try {
                            JSONObject eventObject = new JSONObject();
                            eventObject.put("新闻标题", mHistorySearchBean.getRows().get(position).getTitle());
                            UserUtils.recordEvent(SearchActivity.this, "打开相关新闻", eventObject);
                        } catch (Exception e) {
                            LogUtils.logi(TAG, "recordEvent e", e.getMessage());
                        }
                        NewsUtils.openGuideNews(SearchActivity.this,
                                mHistorySearchBean.getRows().get(position).getRedicurl());
                    }
                });

            }
        }
    };

    /**
     * initView must run before updateTypeImage: it reads the extras and binds the icon views that
     * updateTypeImage touches. The loading logo is activated before the first fetch starts, and
     * mHandler dismisses it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        LoadingLogoManager.getInstance().activate(SearchActivity.this);
        initView();

        try {
            // From the main screen the news icon is forced. Otherwise searchType is mapped to an
            // icon index: 1→0, 5→1, 3→2, 4→3, anything else →-1. For example, lifeType 4 selects
            // index 3. Index -1 matches no case in updateTypeImage, so no icon is highlighted and
            // the fetch uses the given searchType.
            if (fromTag.equals("MainActivity")) {
                updateTypeImage(0);
            } else {
                updateTypeImage(searchType == 1 ? 0 : searchType == 5 ? 1 : searchType == 3 ? 2 : searchType == 4 ? 3 : -1);
            }
        } catch (Exception e) {
            updateTypeImage(0);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void initView() {
        try {
            // If the intent carries no extras, getExtras() returns null and the resulting
            // exception is caught. The defaults 1 and "MainActivity" then stay in place.
            searchType = getIntent().getExtras().getInt("lifeType", 1);
            fromTag = getIntent().getExtras().getString("from_tag", "MainActivity");
        } catch (Exception e) {
            LogUtils.logi(TAG, "initView e", e.getMessage());
        }

        try {
            JSONObject eventObject = new JSONObject();
            eventObject.put("当前城市", TidUtils.getCityNameByTid(CityEnum.CURRENT_CITY_TID));
            eventObject.put("板块", getSearchTypeStr(searchType));
            eventObject.put("分类", getSearchCategory());
            UserUtils.recordEvent(SearchActivity.this, "打开搜索", eventObject);
        } catch (Exception e) {
            LogUtils.logi(TAG, "recordEvent e", e.getMessage());
        }

        LogUtils.logi(TAG, "搜索类型 searchType", "" + searchType);
        searchTypeView = findViewById(R.id.search_type);
        // The type icons are shown only for news searches. The pageType chosen here is overwritten
        // by updateTypeImage, except when the screen was launched from LifeTabFragment.
        searchTypeView.setVisibility(searchType == 1 ? View.VISIBLE : View.GONE);
        pageType = searchType == 1 ? "search_news" : "search_life";

        newsImage = findViewById(R.id.iv_news);
        // Each icon ignores a tap on the type already active; otherwise it reselects and
        // refetches. The index passed differs from searchType: news 0/1, video 1/5, life 2/3,
        // yellow pages 3/4.
        newsImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (searchType != 1) {
                    updateTypeImage(0);
                }
            }
        });

        lifeImage = findViewById(R.id.iv_life);
        lifeImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (searchType != 3) {
                    updateTypeImage(2);
                }
            }
        });

        yellowImage = findViewById(R.id.iv_yellow);
        yellowImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (searchType != 4) {
                    updateTypeImage(3);
                }
            }
        });

        m_iv_video = findViewById(R.id.iv_video);
        m_iv_video.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (searchType != 5) {
                    updateTypeImage(1);
                }
            }
        });

        head = findViewById(R.id.layout_id);
        divider = findViewById(R.id.divider);

        StatusBarUtils.setWindowStatusBarColor(this);
        // The header background and the tinted icons both use MainActivity.APP_THEME_COLOR, so
        // they share one color.
        head.setBackground(ContextCompat.getDrawable(this, MainActivity.APP_THEME_COLOR));

        headTV = findViewById(R.id.headTV);
        headTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        edit = (SearchEditText) findViewById(R.id.edit);
        edit.setIconPosition(SearchEditText.IconPosition.Left);
        // Input that BaseUtils.isEmptyStr considers empty starts no search and records no event.
        edit.setOnSearchClickListener(new SearchEditText.OnSearchClickListener() {
            @Override
            public void onSearchClick(View v) {
                String kd = edit.getText().toString();
                LogUtils.logi(TAG, "搜索 kd", kd);

                if (!BaseUtils.isEmptyStr(kd)) {
                    startActivityByKd(kd);
                    LogUtils.logi(TAG, "搜索 lifeType", "" + searchType);
                }
            }
        });

        hotKey = findViewById(R.id.key);
        historyKey = findViewById(R.id.history);
        m_ll_banner = findViewById(R.id.ll_banner);
        hot_list = findViewById(R.id.hot_list);
        hot_news_title = findViewById(R.id.hot_news_title);
        // Sets the initial list title before any data arrives; mHandler sets it again after each
        // fetch.
        try {
            if (searchType == 1) {
                hot_news_title.setText("热门新闻");
            } else if (searchType == 3) {
                hot_news_title.setText("最近访问");
            } else if (searchType == 4) {
                hot_news_title.setText("最近访问");
            } else if (searchType == 5) {
                hot_news_title.setText("热门视频");
            } else {
                hot_news_title.setText("最近访问");
            }
        } catch (Exception ee) {
            hot_news_title.setText("热门新闻");
        }
    }

    /**
     * Fetches keywords, banner and hot rows for catid asynchronously. The query also carries the
     * current city id, a fixed version parameter and the device id from BaseUtils.getImei.
     */
    private void okHttpGetSearchHistory(final int catid) {
        String url = "https://app.portal.example/searchs/history/?catid="
                + catid + "&domain_id=" + CityEnum.CURRENT_CITY_TID + "&version=490" + "&sbID=" + BaseUtils.getImei(this);
        Request request = new Request.Builder().url(url).build();
        LogUtils.logi(TAG, "热门关键字 getSearchKeyWord url", "https://app.portal.example/searchs/history/?catid=" + catid);

        OkHttpUtils.getInstance()
                .newCall(request)
                .enqueue(new Callback() {

                    @Override
                    public void onFailure(Call call, IOException e) {
                        // A network failure posts what 1, which only dismisses the loading logo
                        // and leaves the current views unchanged.
                        mHandler.sendEmptyMessage(1);
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        if (response.isSuccessful()) {
                            try {
                                // string() reads the whole body. Any JSON or parsing error goes to
                                // the catch below and posts what 1.
                                String resultStr = response.body().string();
                                JSONObject object = new JSONObject(resultStr);
                                LogUtils.logi(TAG, "getSearchKeyWord 搜索关键字请求成功 response", object.toString());
                                // A body status of 200 posts what 0; other statuses and
                                // unsuccessful responses post what 1.
                                if (object.getInt("status") == 200) {
                                    // Drops a response whose catid no longer matches the active
                                    // type, without posting a message. For example, a news request
                                    // (catid 1) still in flight when the video icon sets
                                    // searchType to 5 is ignored.
                                    if (catid != searchType) {
                                        return;
                                    }
                                    Type type = new TypeToken<HistorySearchBean>() {
                                    }.getType();
                                    // Both fields are written on the OkHttp thread before the
                                    // message is sent. The handler reads them only after receiving
                                    // what 0.
                                    historyJson = object.getJSONObject("data");
                                    mHistorySearchBean = new Gson().fromJson(object.getJSONObject("data").toString(), type);
                                    mHandler.sendEmptyMessage(0);
                                } else {
                                    mHandler.sendEmptyMessage(1);
                                }
                            } catch (Exception e) {
                                mHandler.sendEmptyMessage(1);
                                LogUtils.logi(TAG, "搜索关键字请求失败 e", e.getMessage());
                            }
                        } else {
                            // The unread body of an unsuccessful response is closed here, because
                            // the successful branch is the only one that consumes it.
                            response.close();
                            mHandler.sendEmptyMessage(1);
                        }
                    }
                });
    }

    /**
     * Records a search event with the city, keyword, type label and category, then picks the
     * target screen. searchType 0 goes to SearchAllActivity with the keyword and type. Every other
     * value goes to SearchByTypeActivity, which also receives pageType and fromTag.
     */
    private void startActivityByKd(String kd) {
        try {
            JSONObject eventObject = new JSONObject();
            eventObject.put("当前城市", TidUtils.getCityNameByTid(CityEnum.CURRENT_CITY_TID));
            eventObject.put("关键词", kd);
            eventObject.put("板块", getSearchTypeStr(searchType));
            eventObject.put("分类", getSearchCategory());
            UserUtils.recordEvent(SearchActivity.this, "搜索", eventObject);
        } catch (Exception e) {
            LogUtils.logi(TAG, "recordEvent e", e.getMessage());
        }

        if (searchType == 0) {
            Intent intent = new Intent(this, SearchAllActivity.class);
            intent.putExtra("kd", kd);
            intent.putExtra("lifeType", searchType);
            BaseUtils.startActivity(this, intent);
        } else {
            Intent intent = new Intent(this, SearchByTypeActivity.class);
            intent.putExtra("kd", kd);
            intent.putExtra("type", pageType);
            intent.putExtra("lifeType", searchType);
            intent.putExtra("from_tag", fromTag);
            BaseUtils.startActivity(this, intent);
        }
    }

    /**
     * Maps an icon index to searchType and pageType, highlights that icon, loads the saved history
     * keywords, then refetches. All four icons are first reset to unselected default images, so
     * exactly one is highlighted for indexes 0 to 3 and none for any other index. When launched
     * from LifeTabFragment, the switch and the history load are skipped, so searchType is kept and
     * no icon is highlighted, but the fetch still runs.
     */
    private void updateTypeImage(int type) {
        newsImage.setSelected(false);
        m_iv_video.setSelected(false);
        lifeImage.setSelected(false);
        yellowImage.setSelected(false);

        newsImage.setImageResource(R.drawable.icon_search_news_default);
        m_iv_video.setImageResource(R.drawable.icon_search_video_default);
        lifeImage.setImageResource(R.drawable.icon_search_life_default);
        yellowImage.setImageResource(R.drawable.icon_search_yellowpage_default);

        // All four selector drawables are loaded, but only the one for the chosen type is tinted
        // and applied.
        Drawable newsDrawable = ContextCompat.getDrawable(this, R.drawable.search_news_selector);
        Drawable videoDrawable = ContextCompat.getDrawable(this, R.drawable.search_video_selector);
        Drawable lifeDrawable = ContextCompat.getDrawable(this, R.drawable.search_life_selector);
        Drawable yellowpageDrawable = ContextCompat.getDrawable(this, R.drawable.search_yellowpage_selector);

        if (!fromTag.equals("LifeTabFragment")) {
            switch (type) {
                case 0:
                    pageType = "search_news";
                    searchType = 1;
                    newsImage.setSelected(true);
                    setImageViewDrawable(newsImage, newsDrawable);
                    break;

                case 1: // 视频
                    pageType = "search_video";
                    searchType = 5;
                    m_iv_video.setSelected(true);
                    setImageViewDrawable(m_iv_video, videoDrawable);
                    break;

                case 2:
                    pageType = "search_life";
                    searchType = 3;
                    lifeImage.setSelected(true);
                    setImageViewDrawable(lifeImage, lifeDrawable);
                    break;

                case 3:
                    pageType = "search_life";
                    searchType = 4;
                    yellowImage.setSelected(true);
                    setImageViewDrawable(yellowImage, yellowpageDrawable);
                    break;
            }

            // History is stored per searchType, so switching type shows that type's own saved
            // keywords.
            List<String> historyList = BaseUtils.getHistroyKeyWord(this, searchType);
            // If the history list is null or empty, setItems is not called and historyKey keeps
            // the items it had.
            if (historyList != null && !historyList.isEmpty()) {
                List<HistorySearchBean.Tags_rows> listBeans = new ArrayList<>();
                for (int i = 0; i < historyList.size(); i++) {
                    // Tags_rows is an inner class, so each entry needs an enclosing
                    // HistorySearchBean instance. Only kd is filled in.
                    HistorySearchBean.Tags_rows bean = new HistorySearchBean().new Tags_rows();
                    bean.setKd(historyList.get(i));
                    listBeans.add(bean);
                }
                historyKey.setItems(listBeans);
            }
        }
        okHttpGetSearchHistory(searchType);
    }

    /**
     * Inflates a large-thumbnail ad row without attaching it; the caller adds it to the group. An
     * _id of "0" hides the title_lv view. Only the first photo is loaded, and the same default
     * banner image shows while loading and on error.
     */
    private View showType5097View(HomePageListRowsBean intfaRowsBean, ViewGroup viewGroup) {
        View convertView = LayoutInflater.from(this).inflate(R.layout.item_list_ads_big_thumbnail, viewGroup, false);
        if (intfaRowsBean.get_id().equals("0")) {
            convertView.findViewById(R.id.title_lv).setVisibility(View.GONE);
        }
        ImageView image = convertView.findViewById(R.id.imageAds);
        TextView title = convertView.findViewById(R.id.ads_title);
        Glide.with(this).load(GlideManager.getGlideUrl(this, intfaRowsBean.getPhoto().get(0)))
                .placeholder(R.drawable.base_load_default_list_banner)
                .error(R.drawable.base_load_default_list_banner).fitCenter().into(image);
        title.setText(intfaRowsBean.getTitle());
        return convertView;
    }

    /**
     * Shared by the hot and history keyword views. The tapped view's tv_keyword text becomes the
     * search term, with the same event and routing as typed input.
     */
    KeyWordView.OnKeySelectListener onKeySelectListener = new KeyWordView.OnKeySelectListener() {

        @Override
        public void onKeySelect(View v) {
            TextView tv_keyword = v.findViewById(R.id.tv_keyword);
            startActivityByKd(tv_keyword.getText().toString());
        }
    };

    /**
     * 修改图标颜色
     */
    private void setImageViewDrawable(ImageView iv, Drawable drawable) {
        // Tints with a single-color ColorStateList built from the theme color, so the icon shows
        // that color in every state.
        Drawable newSrc = BaseUtils.tintDrawable(drawable,
                ColorStateList.valueOf(ContextCompat.getColor(this, MainActivity.APP_THEME_COLOR)));
        iv.setImageDrawable(newSrc);
    }

    /**
     * 1.设置UI
     * 2.设置参数
     */
    private void initKeyWordView(KeyWordView keyWordView, String text,
                                 KeyWordView.OnKeySelectListener onKeySelectListener, boolean isHotkey) {
        // Text size, margins and padding here are passed straight to KeyWordView. setView hands it
        // the divider view shared by both keyword views.
        keyWordView.setText(text);
        keyWordView.setTextSize(14);
        keyWordView.setBackgroundDrawable(R.drawable.button_gray_nosolid_bg);
        keyWordView.setMarginText(0, 12, 5, 5);
        keyWordView.setPaddingText(10, 10, 8, 8);
        keyWordView.setOnKeySelectListener(onKeySelectListener);
        keyWordView.setView(divider);
        // Both branches set catId to the searchType current when the view is set up, so the
        // keywords follow the active type.
        if (isHotkey) {
            keyWordView.setType(KeyWordView.Type.Hot);
            keyWordView.setCatId(searchType);
        } else {
            keyWordView.setType(KeyWordView.Type.History);
            keyWordView.setCatId(searchType);
        }
    }

    /**
     * Returns the analytics label for 1, 3, 4 and 5 (news, life, yellow pages, video). Any other
     * value, including 0, gets the news label.
     */
    private String getSearchTypeStr(int searchType) {
        String searchTypeStr = "新闻";
        if (searchType == 1) {
            searchTypeStr = "新闻";
        } else if (searchType == 3) {
            searchTypeStr = "生活";
        } else if (searchType == 4) {
            searchTypeStr = "黄页";
        } else if (searchType == 5) {
            searchTypeStr = "视频";
        }
        return searchTypeStr;
    }

    /**
     * Four listing screens map to their own category label. MainActivity, LifeTabFragment,
     * YellowTabFragment and any unknown tag get an empty string.
     */
    private String getSearchCategory() {
        String category = "";
        if ("MainActivity".equals(fromTag)) {
            category = "";
        } else if ("LifeTabFragment".equals(fromTag)) {
            category = "";
        } else if ("YellowTabFragment".equals(fromTag)) {
            category = "";
        } else if ("HouseRentActivity".equals(fromTag)) {
            category = "房屋出租";
        } else if ("RecruitInfoActivity".equals(fromTag)) {
            category = "招聘信息";
        } else if ("LifeMarketActivity".equals(fromTag)) {
            category = "交易市场";
        } else if ("CarSalesActivity".equals(fromTag)) {
            category = "汽车买卖";
        }
        return category;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops messages already queued, so those are not handled after the activity is destroyed.
        mHandler.removeCallbacksAndMessages(null);
    }

}
