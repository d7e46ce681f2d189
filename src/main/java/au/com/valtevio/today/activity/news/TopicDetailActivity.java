/*
 * Loads one topic and shows it on a header plus a two-tab pager. onCreate reads the intent extras,
 * shows the loading logo and retry overlay, and starts two OkHttp requests in parallel. The detail
 * request fills newsContentBean and xgNewsBeanList on a background thread, then sends
 * LOAD_NEWS_BODY_SUCCESS to mHandler, whose main-thread handling calls initData to build the
 * header, tag views, images and pager. The navi request separately replaces naviBeanList, which
 * tag clicks need. The follow button and the share icon each work from the loaded bean, and
 * onDestroy clears mHandler and cancels the two stored calls.
 */
package au.com.valtevio.today.activity.news;

import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.text.Spanned;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import au.com.valtevio.today.CityEnum;
import au.com.valtevio.today.LoginUser;
import au.com.valtevio.today.R;
import au.com.valtevio.today.UserLoginConfirmDialog;
import au.com.valtevio.today.beans.content.NewsContentBean;
import au.com.valtevio.today.beans.news.NewsNaviBean;
import au.com.valtevio.today.beans.news.RelatedNewsBean;
import au.com.valtevio.today.event.TestEvent;
import au.com.valtevio.today.fragment.topic.TopicCommentFragment;
import au.com.valtevio.today.fragment.topic.TopicFragment;
import au.com.valtevio.today.utils.APIUtils;
import au.com.valtevio.today.utils.BaseUtils;
import au.com.valtevio.today.utils.LoadingLogoManager;
import au.com.valtevio.today.utils.LogUtils;
import au.com.valtevio.today.utils.OkHttpUtils;
import au.com.valtevio.today.utils.ShareUtils;
import au.com.valtevio.today.utils.StatusBarUtils;
import au.com.valtevio.today.utils.TidUtils;
import au.com.valtevio.today.utils.UserUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lxb.uploadwithprogress.tool.BitmapBlurUtil;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.io.IOException;
import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TopicDetailActivity extends AppCompatActivity implements View.OnClickListener {
    private static final String TAG = "TopicDetailActivity";

    private ViewPager viewPager;
    private TabLayout tabLayout;

    private ImageView iv_back;
    private LinearLayout back_li;
    private ImageView avatar;
    private TextView title;
    private TextView discus;
    private TextView tv_comment_count;
    private TextView attention;
    private TextView description;
    private TextView addattention;
    private LinearLayout tagli;
    private ImageView mUserBackgroundsAvatar;
    private ImageView menu_share;
    /**
     * Topic id from the "_id" extra; sent as "id" in the detail request and as "nid" when
     * following.
     */
    private String _id;
    /**
     * Detail request, kept so onDestroy can cancel it; each retry overwrites it with the newest
     * call.
     */
    private Call call;
    /**
     * Follow request, kept for cancellation in onDestroy; a new click replaces the reference.
     */
    private Call call2;
    /**
     * Retry icon inside reLoadLi; shown only after a failed detail load and hidden again when
     * tapped.
     */
    private ImageView reLoadBtn;
    /**
     * Overlay covering the content; visible while loading and after failure, hidden once the
     * detail has been rendered.
     */
    private RelativeLayout reLoadLi;
    /**
     * Launching intent, handed back unchanged through setResult when the screen is left with back.
     */
    private Intent intent = null;
    /**
     * Sent to the server as the "flag" form field of the detail request.
     */
    private String newsPositionFlag = "";

    /**
     * Message code for a parsed topic body; mHandler answers it by rendering the page.
     */
    private static final int  LOAD_NEWS_BODY_SUCCESS = 102;

    /**
     * Stays null until a detail response parses; the share click checks for null, while initData
     * and setupViewPager assume it is set.
     */
    private NewsContentBean newsContentBean;
    /**
     * Related news from the "xgnews" array; each parsed response is appended with addAll, and the
     * list is handed to the news tab.
     */
    private List<RelatedNewsBean> xgNewsBeanList = new ArrayList<>();

    /**
     * First photo URL of the topic, or "" when there is none; reused for the header image, the
     * blurred background and the share thumbnail.
     */
    private String thumbUrl = "";


    /**
     * Selects the request form: true means a plain GET of targeturl with the body under
     * "pushinfo", false means a form POST with the body under "data".
     */
    private boolean fromAvosPush = false;
    private String targeturl = "";
    /**
     * Sent to the server as "itemid"; getInt yields 0 when the extra is absent.
     */
    private int position;//新闻具体位置
    /**
     * Sent to the server as "classify" in the detail request.
     */
    private String tabId;

    /**
     * Replaced as a whole by the navi response; until then it is empty and tag clicks do nothing.
     */
    private List<NewsNaviBean> naviBeanList = new ArrayList<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // From KITKAT on, the status bar is made translucent; older versions get a colour through
        // StatusBarUtils instead.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
            setTranslucentStatus(true);
        } else {
            StatusBarUtils.setWindowStatusBarColor(this);
        }
        setContentView(R.layout.activity_topic_detail);


        intent = getIntent();
        // getExtras() is dereferenced directly, so the launching intent must carry a bundle or
        // onCreate throws.
        fromAvosPush = getIntent().getExtras().getBoolean("from_avos_push", false);    //是否是从avos推送打开的
        _id = getIntent().getExtras().getString("_id", "");
        newsPositionFlag = getIntent().getExtras().getString("news_position_flag", "");
        tabId = getIntent().getExtras().getString("news_tab_id", "");
        position = getIntent().getExtras().getInt("position");
        // No default is given, so this is null when the extra is missing; it is only read when
        // fromAvosPush is true.
        targeturl = getIntent().getExtras().getString("avos_push_json_url");

        LogUtils.logi(TAG, "专题 sptopid = " + tabId + ", fromAvosPush = " + fromAvosPush + ", targeturl = " + targeturl);

        initView();

        LogUtils.logtolongi(TAG, "展示logo加载", "");
        // The logo and overlay go up before the requests so the empty layout is never shown;
        // mHandler takes them down on success or failure.
        LoadingLogoManager.getInstance().activate(this);//展示logo加载
        reLoadLi.setVisibility(View.VISIBLE);
        // Both requests run at once with no ordering between them, so the page may render before
        // or after the navi list arrives.
        okHttpNewsContent(mHandler);
        okHttpGetNavi();//获得navi
    }

    private void initView() {
        iv_back = (ImageView) findViewById(R.id.backBtn);
        back_li = (LinearLayout) findViewById(R.id.backli);

        viewPager = (ViewPager) findViewById(R.id.viewpager);
        tabLayout = (TabLayout) findViewById(R.id.tabs);
        avatar = (ImageView) findViewById(R.id.avatar);
        title = (TextView) findViewById(R.id.title);
        discus = (TextView) findViewById(R.id.discus);
        attention = (TextView) findViewById(R.id.attention);
        description = (TextView) findViewById(R.id.description);
        addattention = (TextView) findViewById(R.id.addattention);
        tagli = (LinearLayout) findViewById(R.id.tagli);       //话题标签
        tv_comment_count = (TextView) findViewById(R.id.tv_comment_count);
        mUserBackgroundsAvatar = (ImageView) findViewById(R.id.user_backgrounds_avatar);
        menu_share = (ImageView) findViewById(R.id.menu_share);

        reLoadBtn = (ImageView) findViewById(R.id.reLoadImage);
        reLoadLi = (RelativeLayout) findViewById(R.id.reLoadLi);

        // A retry repeats only the detail request; the navi list is not fetched again.
        reLoadBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reLoadBtn.setVisibility(View.GONE);
                LoadingLogoManager.getInstance().activate(TopicDetailActivity.this);//展示logo加载
                reLoadLi.setVisibility(View.VISIBLE);
                okHttpNewsContent(mHandler);
            }
        });

        addattention.setOnClickListener(this);
        // Tabs are linked now, with no adapter yet; their titles come later from
        // ViewPagerAdapter.getPageTitle once setupViewPager sets the adapter.
        tabLayout.setupWithViewPager(viewPager);
        iv_back.setOnClickListener(this);
        menu_share.setOnClickListener(this);

    }


    /**
     * 处理新闻详情加载结果
     */
    private Handler mHandler = new Handler(){
        // Created on the main thread, so its messages and posted runnables run there; network
        // callbacks use it for every view change. Success renders via initData before hiding the
        // overlay and logo. Failure swaps the logo for the retry icon and shows a toast. Any other
        // code, such as OKHTTP_SUCCESS_MSG, matches neither branch and is ignored.
        @Override
        public void handleMessage(final Message msg) {
            super.handleMessage(msg);
            if (msg.what == LOAD_NEWS_BODY_SUCCESS){
                initData();
                reLoadLi.setVisibility(View.GONE);
                LoadingLogoManager.getInstance().deactivate();
            }else if (msg.what == OkHttpUtils.OKHTTP_FAILURE_MSG){
                LoadingLogoManager.getInstance().deactivate();
                reLoadBtn.setVisibility(View.VISIBLE);
                reLoadLi.setVisibility(View.VISIBLE);
                Toast.makeText(TopicDetailActivity.this, "读取新闻，网络信号不佳！", Toast.LENGTH_SHORT).show();
            }
        }
    };

    /**
     * Sets or clears only the FLAG_TRANSLUCENT_STATUS bit of the window flags; OR-ing adds it and
     * AND-ing with its complement removes it, leaving all other flags as they were.
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    private void setTranslucentStatus(boolean on) {
        Window win = getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        if (on) {
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        win.setAttributes(winParams);
    }

    /**
     * 获取新闻详情数据
     */
    private void okHttpNewsContent(final Handler handler) {
        // A push-opened topic is read from the URL carried in the push extra; otherwise the fixed
        // detail endpoint is used with the id in the form body.
        String url = "";
        if(fromAvosPush){
            url = targeturl;
        }else {
            url = "https://app.newsportal.example/news/detail/";
        }

        Request request = null;
        try {
            if(fromAvosPush){
                request = new Request.Builder().url(url).build();
            }else {
                // With no id there is nothing to ask for, so the failure message is sent at once
                // and the retry icon appears without any network call.
                if (BaseUtils.isEmptyStr(_id)){
                    handler.sendEmptyMessage(OkHttpUtils.OKHTTP_FAILURE_MSG);
                    return;
                }
                // Besides the id, the body carries the current city tid, login token, device id
                // from BaseUtils.getImei, app version, tab id and list position.
                RequestBody requestBody = new FormBody.Builder()
                        .add("id", _id)
                        .add("domain_id", CityEnum.CURRENT_CITY_TID + "")
                        .add("token", LoginUser.TOKEN)
                        .add("flag", newsPositionFlag)
                        .add("sbID", BaseUtils.getImei(this))
                        .add("version", APIUtils.APP_VERSION)
                        .add("classify", tabId)
                        .add("itemid", position + "")
                        .build();
                request = new Request.Builder().url(url).post(requestBody).build();
            }
        } catch (Exception e1) {
            LogUtils.logi(TAG, "okHttpNewsContent e", e1.getMessage());
        }
        LogUtils.log3i(TAG,"okHttpNewsContent url",url,"id",_id,"flag",newsPositionFlag + "  sbID  " + BaseUtils.getImei(this) + "  ");
        // enqueue runs the request on an OkHttp worker thread, so the callbacks below must not
        // touch views directly.
        call = OkHttpUtils.getInstance().newCall(request);
        call.enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                handler.sendEmptyMessage(OkHttpUtils.OKHTTP_FAILURE_MSG);

                LogUtils.logi(TAG, "网络问题 打开话题失败！", "");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.isSuccessful()) {  //打开话题成功
                    try {
                        Gson gson = new Gson();
                        String resultStr = response.body().string();
                        LogUtils.logtolongi(TAG, "8打开话题成功 response", new JSONObject(resultStr).toString());
                        JSONObject resultData = null;
                        // Both response shapes must hold an "info" object and an "xgnews" array; a
                        // missing key makes getJSONObject or getJSONArray throw, which the catch
                        // below turns into the failure message.
                        if(fromAvosPush){
                            resultData = new JSONObject(resultStr).getJSONObject("pushinfo");
                        }else {
                            resultData = new JSONObject(resultStr).getJSONObject("data");
                        }
                        //解析新闻主体信息
                        Type type = new TypeToken<NewsContentBean>(){}.getType();
                        JSONObject newsContentJson = resultData.getJSONObject("info");
                        JSONArray newsArray = resultData.getJSONArray("xgnews");
                        newsContentBean = gson.fromJson(newsContentJson.toString(),type);

                        //解析相关新闻信息
                        type= new TypeToken<List<RelatedNewsBean>>(){}.getType();
                        List<RelatedNewsBean> relatedNews = gson.fromJson(newsArray.toString(),type);
                        // New items are appended, not swapped in, so this list only grows while
                        // the activity lives.
                        xgNewsBeanList.addAll(relatedNews);

                        LogUtils.logi(TAG, "xgNewsBeanList"+xgNewsBeanList.size()+"   newsArray.toString()"+newsArray.toString());
                        // The success message goes out only when Gson produced a bean; if it
                        // returns null, no success message is sent and the loading state stays on
                        // screen.
                        if(newsContentBean!=null){
                            mHandler.sendEmptyMessage(LOAD_NEWS_BODY_SUCCESS);
                        }
                        mHandler.sendEmptyMessage(OkHttpUtils.OKHTTP_SUCCESS_MSG);
                    } catch (Exception e) {
                        handler.sendEmptyMessage(OkHttpUtils.OKHTTP_FAILURE_MSG);
                        LogUtils.logi(TAG, "打开话题失败 e", e.getMessage());
                    }
                } else {  //打开话题失败
                    // A non-2xx response body is never read, so it is closed here before reporting
                    // failure.
                    response.close();
                    handler.sendEmptyMessage(OkHttpUtils.OKHTTP_FAILURE_MSG);
                    LogUtils.logi(TAG, "打开话题失败");
                }
            }
        });
    }

    /**
     * Builds the adapter fresh on every call; the discussion tab is added first at index 0 and the
     * related-news tab second at index 1.
     */
    private void setupViewPager(ViewPager viewPager) {
        ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager());
        TopicCommentFragment fragment=new TopicCommentFragment();
        // The comment fragment receives the topic id, author, source name, title, uid and the
        // whole bean, together with the fixed arguments shown here.
        fragment.setData(newsContentBean.get_id(),0,newsContentBean.getAuthor(), newsContentBean.getSource_name(), newsContentBean.getTitle(),"话题", newsContentBean.getUid(),false,"news", newsContentBean);
        adapter.addFragment(fragment, "讨论");
        TopicFragment newsFragment=new TopicFragment();
        newsFragment.setList(xgNewsBeanList);
        adapter.addFragment(newsFragment, "新闻");
        viewPager.setAdapter(adapter);
    }

    /**
     * The back icon and the hardware back key both finish with the same result code and the
     * launching intent.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.backBtn:
                setResult(10006,intent);
                finish();
                break;
            case R.id.menu_share:
                // Sharing is possible only after the detail has loaded. The HTML body is passed
                // through BaseUtils.getHtmlLabelString, rendered with Html.fromHtml, and flattened
                // to plain text for the share description, next to the title, thumbUrl and the
                // bean's path.
                if (newsContentBean != null) {
                    Spanned spanned = Html.fromHtml(BaseUtils.getHtmlLabelString(newsContentBean.getContent()));
                    ShareUtils.umengShare(TopicDetailActivity.this, umShareListener, newsContentBean.getTitle(), new StringBuilder(spanned).toString(),thumbUrl,newsContentBean.getPath());
                }
                break;
            case R.id.addattention:
                ateetion(_id,addattention,attention);
                break;
        }
    }

    /**
     * Toggles follow for the topic with the given id. Logged-out users get the login dialog and no
     * request is sent. The server decides the new state: with status "200", data "1" means now
     * followed and "2" means unfollowed. The response arrives off the main thread, so the view
     * changes run through mHandler.post.
     */
    public void ateetion(final String sptopid, final TextView textView, final TextView numAtttenttion) {
        if (BaseUtils.isUserLogin(this)) {   //登录之后的收藏
            LogUtils.logi(TAG, "话题收藏sopid" + sptopid);
            RequestBody requestBody = new FormBody.Builder()
                    .add("token", LoginUser.TOKEN)
                    .add("nid", sptopid)
                    .add("type", "gambit")
                    .build();

            Request request = new Request.Builder()
                    .url("https://app.newsportal.example/user/keepadd/")
                    .post(requestBody)
                    .build();

            LogUtils.logi(TAG, "okHttpUserKeep url", "https://app.newsportal.example/user/keepadd/");

            call2 = OkHttpUtils.getInstance().newCall(request);
            call2.enqueue(new okhttp3.Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    LogUtils.logi(TAG, "网络问题 收藏失败！", "");
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    if (response.isSuccessful()) {  //收藏成功
                        try {
                            String resultStr = response.body().string();
                            LogUtils.logi(TAG, "收藏成功 resultData", resultStr);

                            JSONObject resultData = new JSONObject(resultStr);
                            // status is compared as a string, so only the text "200" counts as
                            // success; anything else shows the server's "msg" text.
                            if (resultData.getString("status").equals("200")) {
                                final String data = resultData.getString("data");
                                LogUtils.logi(TAG, "data" + data);
                                mHandler.post(new Runnable(){

                                    @Override
                                    public void run() {
                                        if (data.equals("2")){//取消收藏
                                            textView.setText("+关注");
                                            // The count is read back from the label by stripping
                                            // "关注", e.g. "12关注" gives 12; unfollowing lowers it by
                                            // one but never below 0, so "0关注" stays "0关注".
                                            int num=Integer.parseInt(numAtttenttion.getText().toString().replace("关注", "").trim());
                                            if(num>0){
                                                num--;
                                            }
                                            numAtttenttion.setText(num+"关注");
                                        }
                                        else if (data.equals("1")){//收藏成功
                                            textView.setText("已关注");
                                            // Following adds one to the shown count, e.g. "12关注"
                                            // becomes "13关注", with no server count fetched.
                                            int num=Integer.parseInt(numAtttenttion.getText().toString().replace("关注", "").trim());
                                            numAtttenttion.setText((num+1)+"关注");
                                        }
                                        else {
                                            Toast.makeText(TopicDetailActivity.this, "收藏失败", Toast.LENGTH_SHORT).show();
                                        }
                                        // Posted for every data value after a "200" status,
                                        // carrying the topic id from the loaded bean and the raw
                                        // result so other screens can update their follow state.
                                        EventBus.getDefault().post(new TestEvent(1006,newsContentBean.get_id(),data));
                                    }
                                });
                            } else {
                                final String msg = resultData.getString("msg");
                                mHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        Toast.makeText(TopicDetailActivity.this, msg, Toast.LENGTH_SHORT).show();
                                    }
                                });
                            }
                        } catch (Exception e) {
                            LogUtils.logi(TAG, "收藏失败 e", e.getMessage());
                        }
                    } else {  //收藏失败
                        response.close();
                        LogUtils.logi(TAG, "收藏失败");
                    }
                }
            });

        } else {  //登录之前的收藏
            new UserLoginConfirmDialog(this, R.style.MediaTodayDialog).show();
        }
    }

    /**
     * The back key finishes with the same result as the back icon. false is returned for every key
     * and super is never called, so no other key gets default handling here.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                setResult(10006,intent);
                finish();
                break;
        }
        return false;
    }

    /**
     * Removing all pending messages and posted runnables keeps queued success, failure or follow
     * updates from reaching views after the activity is gone; cancelling the stored calls ends any
     * requests still in flight.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        if (call != null) {
            call.cancel();
        }
        if (call2 != null) {
            call2.cancel();
        }
    }


    /**
     * Keeps fragments and titles in two parallel lists, where index i of each belongs to the same
     * tab; addFragment must be called for every tab before the adapter is set on the pager.
     */
    class ViewPagerAdapter extends FragmentPagerAdapter {
        private final List<Fragment> mFragmentList = new ArrayList<>();
        private final List<String> mFragmentTitleList = new ArrayList<>();

        public ViewPagerAdapter(FragmentManager manager) {
            super(manager);
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the prebuilt instance at that index rather than creating one, so any data
            // set before adding is what the tab shows.
            return mFragmentList.get(position);
        }

        @Override
        public int getCount() {
            return mFragmentList.size();
        }

        public void addFragment(Fragment fragment, String title) {
            mFragmentList.add(fragment);
            mFragmentTitleList.add(title);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mFragmentTitleList.get(position);
        }
    }
    /**
     * Runs only from mHandler after a successful detail parse, so newsContentBean is set here; it
     * fills the header texts, tags, follow label and both images.
     */
    private void initData() {
        setupViewPager(viewPager);
        title.setText(newsContentBean.getTitle());
        discus.setText(newsContentBean.getComm_nums() + "讨论");
        attention.setText(newsContentBean.getKeep_nums() + "关注");
        description.setText(newsContentBean.getDescription());
        tv_comment_count.setText(newsContentBean.getComm_nums());
        // Each subject becomes one tag view, and an empty or null list adds none. Because inflate
        // is given a root, it returns that new RelativeLayout with the tag already attached, and
        // the wrapper is what goes into tagli.
        final List<NewsNaviBean> keywords = newsContentBean.getSubjects();
        if (keywords != null && keywords.size() > 0) {
            for (int i = 0; i < keywords.size(); i++) {
                RelativeLayout re = new RelativeLayout(this);
                View topicTag = LayoutInflater.from(this).inflate(R.layout.topictagtextview, re);
                TextView textView = (TextView) topicTag.findViewById(R.id.topictag_tv);
                // The loop index is copied into a final local so each click listener keeps its own
                // subject.
                final int finalI = i;
                textView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Tags are inert until the navi list has loaded. The whole list is passed,
                        // and the tapped tag's name goes under "position" for the next screen to
                        // select.
                        if(naviBeanList.size()>0){
                            Intent intent=new Intent(TopicDetailActivity.this,AllTopicActivity2.class);
                            intent.putExtra("list", (Serializable) naviBeanList);
                            intent.putExtra("position",keywords.get(finalI).getName());
                            startActivity(intent);
                        }
                    }
                });
                textView.setText(keywords.get(i).getName());

                tagli.addView(topicTag);
            }
        }
        // Only the value "1" shows the followed label; any other value shows "+关注". getIskeep must
        // not return null here.
        if (newsContentBean.getIskeep().equals("1")){
            addattention.setText("已关注");
        }else {
            addattention.setText("+关注");
        }
        // A null or empty photo list throws on get(0), which falls back to an empty URL so both
        // loads show their error drawables.
        try {
            thumbUrl=newsContentBean.getPhoto().get(0);
        }catch (Exception e){
            thumbUrl="";
        }
        // The header avatar shows the photo centre-cropped, with the default image as placeholder
        // and on failure.
        Glide.with(this)
                .load(thumbUrl)
                .placeholder(R.drawable.base_load_default_img)//加载占位图
                .error(R.drawable.base_load_default_img)//加载失败显示的图片
                .centerCrop()
                .into(avatar);
        // The same URL is loaded again as a Bitmap for the background and cached at every disk
        // level. BitmapBlurUtil blurs it, and the result returned in msg.obj is set on the large
        // background view by a handler created here on the main thread.
        Glide.with(this)
                .load(thumbUrl)
                .asBitmap()
                .placeholder(R.drawable.default_avatar)//加载占位图
                .error(R.drawable.default_avatar)//加载失败显示的图片
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> glideAnimation) {
                        BitmapBlurUtil.addTask(bitmap, new Handler() {
                            @Override
                            public void handleMessage(Message msg) {
                                super.handleMessage(msg);
                                Bitmap bitmap = (Bitmap) msg.obj;
                                mUserBackgroundsAvatar.setImageBitmap(bitmap);
                                LogUtils.logi(TAG, "setAvatar 设置大背景头像");
                            }
                        });
                    }
                });
    }

    /**
     * Receives share progress from ShareUtils.umengShare. onStart records an analytics event and
     * the other callbacks give toast feedback.
     */
    private UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {
            LogUtils.logi(TAG, "onStart 开始分享 platform", share_media + "");
            // The event holds the current city name, a fixed channel and position, the title
            // currently on screen and the chosen platform; any error while recording is only
            // logged so sharing goes on.
            try {
                JSONObject eventObject = new JSONObject();
                eventObject.put("当前城市", TidUtils.getCityNameByTid(CityEnum.CURRENT_CITY_TID));
                eventObject.put("新闻频道", "话题");
                eventObject.put("新闻标题", title.getText().toString());
                eventObject.put("位置", "新闻详情");
                eventObject.put("分享平台", ShareUtils.getSharePlatform(share_media));
                UserUtils.recordEvent(TopicDetailActivity.this, "新闻分享", eventObject);
            } catch (Exception e) {
                LogUtils.logi(TAG, "recordEvent e", e.getMessage());
            }
        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            LogUtils.logi(TAG, "onResult 分享成功 platform", "" + platform);
            Toast.makeText(TopicDetailActivity.this, "分享成功", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            // Only an error message containing both "错误码" and "2008" gets the "没有安装应用" toast;
            // every other message, a null message or a null throwable gets the generic failure
            // toast.
            if (t != null){
                LogUtils.logi(TAG, "onError 分享失败 throw" + t.getMessage());
                String msg = t.getMessage();
                if(msg != null && msg.contains("错误码") && msg.contains("2008")){
                    Toast.makeText(TopicDetailActivity.this, "没有安装应用", Toast.LENGTH_SHORT).show();
                }else {
                    Toast.makeText(TopicDetailActivity.this, "分享失败", Toast.LENGTH_SHORT).show();
                }
            }else {
                Toast.makeText(TopicDetailActivity.this, "分享失败", Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            Toast.makeText(TopicDetailActivity.this, "分享取消", Toast.LENGTH_SHORT).show();
            LogUtils.logi(TAG, "onCancel 分享取消 platform", "" + platform);
            if (SHARE_MEDIA.QQ.equals(platform)) {
            } else if (SHARE_MEDIA.QZONE.equals(platform)) {
            }
        }
    };
    /**
     * 获取话题频道列表
     */
    private void okHttpGetNavi() {
        // Asks for the topic channel list with fixed paging and type fields plus the login token,
        // device id and current city tid.
        RequestBody requestBody = new FormBody.Builder()
                .add("token", LoginUser.TOKEN)
                .add("sbID", BaseUtils.getImei(this))
                .add("version", APIUtils.APP_VERSION)
                .add("classify", "1509604812")
                .add("typeid", "0")
                .add("domain_id", CityEnum.CURRENT_CITY_TID + "")
                .add("version", "0")
                .add("page", "1")
                .add("platform", "5095")
                .build();

        Request request = new Request.Builder()
                .url("https://app.newsportal.example/news/rowslist")
                .post(requestBody)
                .build();
        LogUtils.logi(TAG, "okHttpGetNavi url", "https://app.newsportal.example/news/rowslist");

        Call call = OkHttpUtils.getInstance().newCall(request);
        call.enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Failure runs on an OkHttp worker thread, so the toast is posted to the main
                // thread through mHandler.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(TopicDetailActivity.this, "网络问题 获取话题频道失败！", Toast.LENGTH_SHORT).show();
                    }
                });
                LogUtils.logi(TAG, "网络问题 获取话题频道失败！");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.isSuccessful()) {
                    JSONObject resultjson = null;
                    try {
                        String resultStr = response.body().string();
                        resultjson = new JSONObject(resultStr);

                        // optJSONObject and optJSONArray return null for missing keys. The
                        // following toString or fromJson then throws, the catch only logs, and
                        // naviBeanList keeps its previous contents.
                        JSONObject data = resultjson.optJSONObject("data");
                        JSONArray gambiArray = data.optJSONArray("gambit");

                        Gson gson = new Gson();
                        Type typePar = new TypeToken<ArrayList<NewsNaviBean>>() {
                        }.getType();
                        // The parsed list replaces the field rather than being merged, so the
                        // latest response alone decides which channels a tag click passes on.
                        naviBeanList = gson.fromJson(gambiArray.toString(), typePar);
                        LogUtils.logi(TAG, "话题 naviBeanList sie = " + naviBeanList.size());

                        LogUtils.logi(TAG, "okHttpGetNavi 获取话题频道成功 resultjson", resultjson.toString());
                    } catch (Exception e) {
                        LogUtils.logi(TAG, "okHttpGetNavi 获取话题频道失败", e.toString());
                        e.printStackTrace();
                    }
                } else {
                    response.close();
                    LogUtils.logi(TAG, "获取话题频道失败");
                }
            }
        });

    }
}
