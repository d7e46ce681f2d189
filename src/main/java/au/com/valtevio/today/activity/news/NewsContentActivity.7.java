package au.com.valtevio.today.activity.news;

import android.animation.ObjectAnimator;
import android.content.SharedPreferences;
import android.os.Handler;
import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import au.com.valtevio.today.CityEnum;
import au.com.valtevio.today.LoginUser;
import au.com.valtevio.today.R;
import au.com.valtevio.today.activity.SwipeBackActivity;
import au.com.valtevio.today.adapters.news.CommentAdapter;
import au.com.valtevio.today.beans.AdBean;
import au.com.valtevio.today.beans.comment.CommentBean;
import au.com.valtevio.today.beans.content.NewsContentBean;
import au.com.valtevio.today.beans.news.GuideAdBean;
import au.com.valtevio.today.beans.news.HotNewsBean;
import au.com.valtevio.today.beans.news.RelatedNewsBean;
import au.com.valtevio.today.beans.news.SpecialColumnBean;
import au.com.valtevio.today.beans.news.SpecialTopicBean;
import au.com.valtevio.today.glide.GlideCircleTransform;
import au.com.valtevio.today.utils.BaseUtils;
import au.com.valtevio.today.utils.LogUtils;
import au.com.valtevio.today.utils.NewsUtils;
import au.com.valtevio.today.utils.OkHttpUtils;
import au.com.valtevio.today.utils.ShareUtils;
import au.com.valtevio.today.utils.TidUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Random;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Article detail screen. It fetches one news item, then fills the header, share buttons, related
 * lists and the topic or column block through handler messages.
 */
public class NewsContentActivity extends SwipeBackActivity implements AdapterView.OnItemClickListener, CommentAdapter.SoftKeyBoardListener {
    private String _id;
    private ImageView collectionBtn;
    private TextView mCommentsView;
    private GuideAdBean mGuideAdBean;
    private SpecialColumnBean mSpecialColumnBean;
    private SpecialTopicBean mSpecialTopicBean;
    private ImageView m_iv_user_icon;
    private ImageView m_iv_v;
    private LinearLayout m_ll_like_content;
    private TextView m_tv_comment_count;
    private TextView m_tv_did_like;
    private TextView m_tv_like;
    private TextView m_tv_name;
    private NewsContentBean newsContentBean;
    private JSONObject newsContentJson;
    private TextView newsTitle;
    private TextView nodeCommentCount;
    private TextView nodeDate;
    private TextView nodeSource;
    private int position;
    private TextView reprint_statement;
    private LinearLayout sc_li;
    private String sptopid;
    private String specialName;
    private View specialTopicView;
    private String tabId;
    private String targeturl;
    private boolean isCollect = false;
    private List<AdBean> mAdBeanList = new ArrayList<>();
    private List<RelatedNewsBean> xgNewsBeanList = new ArrayList<>();
    private List<CommentBean> commentBeanList = new ArrayList<>();
    private List<HotNewsBean> hotNewsBeanList = new ArrayList<>();
    private List<HotNewsBean> commNewsBeanList = new ArrayList<>();
    private String newsPositionFlag = "0";
    private int comnum = 0;
    private boolean fromAvosPush = false;
    private String thumbUrl = "";
    private String is_hot = "";

    LinearLayout m_ll_comment_tips;


    private void okHttpNewsContent(final Handler handler) {
        String url;
        if (fromAvosPush) {
            url = targeturl;
        } else {
            url = "https://app.news-portal.example/news/detail/";
        }

        Request request = null;
        try {
            // Push opens fetch the pushed URL as a plain GET with no form fields, and also report
            // the click.
            if (fromAvosPush) {
                request = new Request.Builder().url(url).build();
                okHttpPushClick();
            } else {
                // With no id there is nothing to fetch. This fails the same way as a network
                // error, with 387, before any request is built.
                if (BaseUtils.isEmptyStr(_id)){
                    handler.sendEmptyMessage(387);
                    return;
                }
                RequestBody formBody = new FormBody.Builder()
                        .add("id", _id)
                        .add("domain_id", CityEnum.CURRENT_CITY_TID + "")
                        .add("token", LoginUser.TOKEN)
                        .add("flag", newsPositionFlag)
                        .add("sbID", BaseUtils.getImei(this))
                        .add("version", "490")
                        .add("classify", tabId)
                        .add("itemid", position + "") //列表位置
                        .build();
                request = new Request.Builder().url(url).post(formBody).build();

            }
        } catch (Exception e) {
            LogUtils.logi("NewsContentActivity", "okHttpNewsContent e", e.getMessage());
        }
        LogUtils.log3i("NewsContentActivity", "okHttpNewsContent url", url, "id", _id, "flag", newsPositionFlag);

        Call call = OkHttpUtils.getInstance().newCall(request);
        // OkHttp runs this callback on a background thread, so results are handed over by message
        // instead of touching views here. Failures go to the passed handler, results to mHandler.
        call.enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                handler.sendEmptyMessage(387);
                LogUtils.logi("NewsContentActivity", "网络问题 打开新闻失败！", "");
            }

            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                if (response.isSuccessful()) {
                    try {
                        Type type;
                        JSONObject dataObject;
                        Gson gson = new Gson();
                        // The body can be read only once. result is kept and re-parsed by each
                        // addNewsRows call.
                        String result = response.body().string();
                        LogUtils.logtolongi("NewsContentActivity", "8打开新闻成功 response", new JSONObject(result).toString());
                        // Push responses wrap the payload in "pushinfo" and other responses in
                        // "data". addNewsRows and addSpecialNewsRows choose the same key from
                        // fromAvosPush.
                        if (fromAvosPush) {
                            dataObject = new JSONObject(result).getJSONObject("pushinfo");
                        } else {
                            dataObject = new JSONObject(result).getJSONObject("data");
                        }
                        // Has its own try so a missing or malformed ads_detail leaves mGuideAdBean
                        // unchanged and the article still loads.
                        try {
                            JSONObject adJobject = dataObject.getJSONObject("ads_detail");
                            type = new TypeToken<GuideAdBean>() {
                            }.getType();
                            mGuideAdBean = new Gson().fromJson(adJobject.toString(), type);
                            LogUtils.logi("NewsContentActivity", "adbean  id" + mGuideAdBean.get_id());


                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        type = new TypeToken<NewsContentBean>() {
                        }.getType();

                        // Not guarded: a missing "info" object drops to the outer catch, and the
                        // handler gets 387.
                        newsContentJson = dataObject.getJSONObject("info");
                        newsContentBean = gson.fromJson(newsContentJson.toString(), type);
                        // 102 is posted only when Gson produced a bean. The sections below are
                        // parsed either way.
                        if (newsContentBean != null) {
                            mHandler.sendEmptyMessage(102);
                        }
                        // addNewsRows catches its own exceptions, so a missing section only leaves
                        // that list as it was, and later sections still parse.
                        try{
                            addNewsRows(result, "ads");

                        }catch (Exception e){
                            LogUtils.logi("NewsContentActivity", "addNewsRows == addNewsRows");
                        }
                        //相关新闻
                        addNewsRows(result, "xgnews");
                        //评论
                        addNewsRows(result, "comment");
                        //热门新闻
                        addNewsRows(result, "hotnews");
                        addNewsRows(result, "commnews");
                        try {
                            //专题/专栏新闻
                            addSpecialNewsRows(result, "zt_rows");
                        } catch (Exception e) {
                            LogUtils.logi("NewsContentActivity", "addSpecialNewsRows zt_rows");
                        }
                        // Posted last, after every section has been parsed and its message queued.
                        mHandler.sendEmptyMessage(386);
                    } catch (Exception e) {
                        handler.sendEmptyMessage(387);
                        LogUtils.logi("NewsContentActivity", "打开新闻失败 e", e.getMessage());
                    }
                } else {
                    handler.sendEmptyMessage(387);
                    LogUtils.logi("NewsContentActivity", "打开新闻失败");
                }
            }
        });
    }





    private void addNewsRows(String result, String keyname) {
        String type_name;
        Type type;
        Gson gson = new Gson();
        try {
            if (fromAvosPush) {
                type_name = "pushinfo";
            } else {
                type_name = "data";
            }
            // getJSONArray throws when the key is absent, which lands in the catch below.
            JSONArray newsArray = new JSONObject(result).getJSONObject(type_name).getJSONArray(keyname);

            if (newsArray == null) {
                LogUtils.logi("NewsContentActivity", keyname + " 请求失败");
            } else {
                LogUtils.logi("NewsContentActivity", "请求成功 keyname = " + keyname + ", Array len = " + newsArray.length() + ", newsArray json = " + newsArray.toString());

                // Each list is cleared before filling, so a reload replaces rather than appends.
                // Each branch posts its own message except "ads", which only fills mAdBeanList.
                if (keyname.equals("xgnews")) {
                    xgNewsBeanList.clear();
                    type = new TypeToken<List<RelatedNewsBean>>() {
                    }.getType();
                    List<RelatedNewsBean> newsBean = gson.fromJson(newsArray.toString(), type);
                    xgNewsBeanList.addAll(newsBean);
                    mHandler.sendEmptyMessage(103);
                } else if (keyname.equals("comment")) {
                    commentBeanList.clear();
                    type = new TypeToken<List<CommentBean>>() {
                    }.getType();
                    LogUtils.logi("NewsContentActivity", "comment", newsArray.toString());
                    List<CommentBean> newsBean = gson.fromJson(newsArray.toString(), type);
                    commentBeanList.addAll(newsBean);
                    mHandler.sendEmptyMessage(104);
                } else if (keyname.equals("hotnews")) {
                    hotNewsBeanList.clear();
                    type = new TypeToken<List<HotNewsBean>>() {
                    }.getType();
                    List<HotNewsBean> newsBean = gson.fromJson(newsArray.toString(), type);
                    hotNewsBeanList.addAll(newsBean);
                    mHandler.sendEmptyMessage(105);
                } else if (keyname.equals("commnews")) {
                    commNewsBeanList.clear();
                    type = new TypeToken<List<HotNewsBean>>() {
                    }.getType();
                    List<HotNewsBean> newsBean = gson.fromJson(newsArray.toString(), type);
                    commNewsBeanList.addAll(newsBean);
                    mHandler.sendEmptyMessage(128);
                }else if(keyname.equals("ads")){
                    mAdBeanList.clear();
                    type = new TypeToken<List<AdBean>>() {
                    }.getType();
                    List<AdBean> newsBean = gson.fromJson(newsArray.toString(), type);
                    mAdBeanList.addAll(newsBean);
                }

            }
        } catch (Exception e) {
            LogUtils.logi("NewsContentActivity", keyname + " 请求异常 e", e.getMessage());
        }
    }

    private void addSpecialNewsRows(String result, String keyname) {
        String type_name;
        Type type;
        Gson gson = new Gson();

        try {
            LogUtils.logi("NewsContentActivity", "addSpecialNewsRows start");
            JSONObject jsonObject;
            if (fromAvosPush) {
                type_name = "pushinfo";
            } else {
                type_name = "data";
            }
            // The topic object sits under "info", not beside the arrays.
            jsonObject = new JSONObject(result).getJSONObject(type_name).getJSONObject("info").getJSONObject(keyname);

            if (jsonObject == null) {
                LogUtils.logi("NewsContentActivity", keyname + " 请求失败");
            } else {
                is_hot = jsonObject.getString("is_hot");
                LogUtils.logi("NewsContentActivity", "专题请求成功 jsonObject = " + jsonObject.toString() + ", is_hot = " + is_hot);
                // "1" means topic and "0" column. Any other is_hot value parses nothing and posts
                // no message, though is_hot still keeps the new value.
                if (is_hot.equals("1")) {// 为专题
                    type = new TypeToken<SpecialTopicBean>() {
                    }.getType();
                    mSpecialTopicBean = gson.fromJson(jsonObject.toString(), type);
                    mHandler.sendEmptyMessage(129);
                } else if (is_hot.equals("0")) { //专栏
                    type = new TypeToken<SpecialColumnBean>() {
                    }.getType();
                    mSpecialColumnBean = gson.fromJson(jsonObject.toString(), type);
                    mHandler.sendEmptyMessage(130);
                }
            }
        } catch (Exception e) {
            LogUtils.logi("NewsContentActivity", keyname + " addSpecialNewsRows 请求异常 e", e.getMessage());
        }


    }

    private void showCommentTips() {
        int totalCount = 0;
        try {
            Calendar calendar = Calendar.getInstance();
            SharedPreferences preferences = getSharedPreferences("novice_guide_name", MODE_PRIVATE);
            // 首先清空7天之前的数据
            int day = calendar.get(calendar.DAY_OF_MONTH);
            // Calendar is lenient by default, so a day below 1 rolls back into the previous month.
            // On the 3rd, 3 - 7 = -4 still lands 7 days back.
            day = day - 7;
            calendar.set(calendar.DAY_OF_MONTH, day);
            // Deletes 30 daily keys, from 8 through 37 days back, so counts outside the window
            // stop piling up in preferences.
            for (int i = 0; i < 30; i++) {
                day = calendar.get(calendar.DAY_OF_MONTH);
                calendar.set(calendar.DAY_OF_MONTH, day - 1);
                // Keys are "year-month-day" with a 1-based month and no zero padding. Reads,
                // writes and deletes must build them the same way or counts are missed.
                String key = calendar.get(calendar.YEAR) + "-" + (calendar.get(calendar.MONTH) + 1) + "-" + calendar.get(calendar.DAY_OF_MONTH);
                preferences.edit().remove(key).commit();
            }
            calendar = Calendar.getInstance();
            // 统计前6天出现的次数
            for (int i = 0; i < 6; i++) {
                day = calendar.get(calendar.DAY_OF_MONTH);
                calendar.set(calendar.DAY_OF_MONTH, day - 1);
                String key = calendar.get(calendar.YEAR) + "-" + (calendar.get(calendar.MONTH) + 1) + "-" + calendar.get(calendar.DAY_OF_MONTH);
                // Counts are stored as strings. A non-numeric value throws, and the outer catch
                // skips the tip silently.
                int everyCount = Integer.parseInt(preferences.getString(key, "0"));
                totalCount += everyCount;
            }
            // The tip is rationed. Fewer than 5 must be counted over the previous six days. Then
            // it must pass a 1-in-15 draw: nextInt(15) gives 0 to 14 and only 6 passes. Then fewer
            // than 2 must be stored under this key.
            if (totalCount < 5) {
                String key = calendar.get(calendar.YEAR) + "-" + (calendar.get(calendar.MONTH) + 1) + "-" + calendar.get(calendar.DAY_OF_MONTH);
                int num = new Random().nextInt(15);
                LogUtils.logi("NewsContentActivity", "随机数字是" + num);
                if (num == 6) {
                    int todayCount = Integer.parseInt(preferences.getString(key, "0"));
                    LogUtils.logi("NewsContentActivity", "今天已经出现广告的次数" + todayCount);
                    if (todayCount < 2) {
                        // The early return keeps the week's total at five or under: with 4 shown
                        // over the past six days and 1 already stored under this key, showing
                        // again would make 6.
                        if (totalCount == 4 && todayCount == 1) {
                            return;
                        }
                        m_ll_comment_tips.setVisibility(View.VISIBLE);
                        // The tip stays fully visible for 3 s, then fades out over 1 s. Only alpha
                        // changes; the view stays VISIBLE.
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                ObjectAnimator animator = ObjectAnimator.ofFloat(m_ll_comment_tips, "alpha", 1.0f, 0.0f);
                                animator.setDuration(1000);
                                animator.start();
                            }
                        }, 3000);
                        // apply() writes asynchronously, unlike the commit() calls in the cleanup
                        // loop.
                        preferences.edit().putString(key, "" + (todayCount + 1)).apply();
                    }
                }
            }
        } catch (Exception e) {
            LogUtils.logi("NewsContentActivity", "获取评论tips失败" + e.getMessage());
        }
    }

    private void setView() {
        String annotation = BaseUtils.getFieldStr(newsContentJson, "annotation");
        // Topic id and name are taken from the response only when no topic id is already held.
        if (BaseUtils.isEmptyStr(sptopid)) {
            sptopid = BaseUtils.getFieldStr(newsContentJson, "topic");
            specialName = BaseUtils.getFieldStr(newsContentJson, "special_name");
        }

        if (!BaseUtils.isEmptyStr(sptopid) && !BaseUtils.isEmptyStr(specialName)) {
            TextView titleTv = (TextView) findViewById(R.id.special_topic_title);
            titleTv.setText(specialName);
            specialTopicView.setVisibility(View.GONE);
        } else {
            // 不是专题，隐藏专题标签
            specialTopicView.setVisibility(View.GONE);
        }
        LogUtils.log3i("NewsContentActivity", "topic", sptopid, "special_name", specialName, "annotation", annotation);




        try {
            // Any iskeep other than "0" counts as collected. A null iskeep throws and falls back
            // to not collected.
            isCollect = !newsContentBean.getIskeep().equals("0");
        } catch (Exception e) {
            isCollect = false;
        }

        collectionBtn.setSelected(isCollect);
        sc_li.setSelected(isCollect);

        LogUtils.log3i("NewsContentActivity", "isCollect", isCollect + "", "_id", _id, "getIskeep", newsContentBean.getIskeep());
        // _id is replaced with the server's id after being logged.
        _id = newsContentBean.get_id();
        newsTitle.setText(NewsUtils.ToDBC(newsContentBean.getTitle()));
        nodeSource.setText(newsContentBean.getSource_name());
        nodeDate.setText(BaseUtils.formatMillisTime(newsContentBean.getPosttime()));

        // An empty comm_nums means 0. Otherwise it must be integer text, since parseInt rejects
        // anything else.
        if (BaseUtils.isEmptyStr(newsContentBean.getComm_nums())) {
            comnum = 0;
        } else {
            comnum = Integer.parseInt(newsContentBean.getComm_nums());
        }
        nodeCommentCount.setText(comnum + "");
        reprint_statement = (TextView) findViewById(R.id.reprint_statement);

        if (!BaseUtils.isEmptyStr(TidUtils.getLabelByTid(newsContentBean.getCopyright()))) {
            reprint_statement.setVisibility(View.VISIBLE);
            reprint_statement.setText(TidUtils.getLabelByTid(newsContentBean.getCopyright()));
            setReprintStatementStyle(reprint_statement, reprint_statement.getText().toString());


        } else {
            reprint_statement.setVisibility(View.GONE);
        }

        if (newsContentBean != null) {
            // Like counts show only for favorite "1". Otherwise the row keeps its layout
            // visibility.
            if (newsContentBean.getFavorite().equals("1")) {
                m_ll_like_content.setVisibility(View.VISIBLE);
                m_tv_like.setText(newsContentBean.getBiglike() + "人喜欢");
                m_tv_did_like.setText(newsContentBean.getDislike() + "人不喜欢");
            }
        }



        ImageView moment = (ImageView) findViewById(R.id.moment_share);
        moment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The bean is read at click time, so sharing uses whatever article is loaded then.
                // Appending to "" flattens the HTML spans to plain text.
                Spanned spanned = Html.fromHtml(BaseUtils.getHtmlLabelString(newsContentBean.getContent()));
                ShareUtils.umengPlatformShare(NewsContentActivity.this, umShareListener,
                        newsContentBean.getTitle(), spanned + "", thumbUrl, newsContentBean.getPath(), SHARE_MEDIA.WEIXIN_CIRCLE);
            }
        });
        ImageView wechat = (ImageView) findViewById(R.id.wechat_share);
        wechat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Spanned spanned = Html.fromHtml(BaseUtils.getHtmlLabelString(newsContentBean.getContent()));
                ShareUtils.umengPlatformShare(NewsContentActivity.this, umShareListener,
                        newsContentBean.getTitle(), spanned + "", thumbUrl, newsContentBean.getPath(), SHARE_MEDIA.WEIXIN);
            }
        });
        ImageView weibo = (ImageView) findViewById(R.id.weibo_share);
        weibo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Spanned spanned = Html.fromHtml(BaseUtils.getHtmlLabelString(newsContentBean.getContent()));
                ShareUtils.umengPlatformShare(NewsContentActivity.this, umShareListener,
                        newsContentBean.getTitle(), spanned + "", thumbUrl, newsContentBean.getPath(), SHARE_MEDIA.SINA);
            }
        });
        ImageView more = (ImageView) findViewById(R.id.more_share);
        more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Spanned spanned = Html.fromHtml(BaseUtils.getHtmlLabelString(newsContentBean.getContent()));
                ShareUtils.umengShare(NewsContentActivity.this, umShareListener,
                        newsContentBean.getTitle(), spanned + "", thumbUrl, newsContentBean.getPath());
            }
        });

        m_iv_user_icon = (ImageView) findViewById(R.id.iv_user_icon);
        // An empty author image list throws on get(0), and the catch leaves the icon as it was.
        // Placeholder and error both show the default avatar.
        try {
            Glide.with(this)
                    .load((String) newsContentBean.getAuthorImage().get(0))
                    .placeholder(R.drawable.default_avatar)
                    .error(R.drawable.default_avatar)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .transform(new GlideCircleTransform(this))
                    .into(m_iv_user_icon);
        } catch (Exception e) {
        }

        BaseUtils.addVItem(newsContentBean.getVitem(),this,m_iv_v);
        m_tv_name.setText(newsContentBean.getAuthor());


    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    private void setCommentCount(int commentCount) {
        // Zero or negative counts show the bare label instead of a number.
        if (commentCount >= 1) {
            mCommentsView.setText(commentCount + "");
            m_tv_comment_count.setText(commentCount+"评论");
        } else {
            mCommentsView.setText("评论");
            m_tv_comment_count.setText("0评论");
        }
    }






}
