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

public class DiscountContentActivity extends SwipeBackActivity implements AdapterView.OnItemClickListener, CommentAdapter.SoftKeyBoardListener {

    private boolean isCollect=false; //文章是否被收藏

    private String _id;
    private String tabId;
    private String newsPositionFlag = "0";

    private TextView newsTitle;
    private TextView nodeSource;
    private TextView nodeDate;
    private TextView nodeCommentCount, collectnum,tv_comentnum;

    private NewsContentBean newsContentBean;
    private GuideAdBean mGuideAdBean;
    private SpecialTopicBean mSpecialTopicBean;
    private SpecialColumnBean mSpecialColumnBean;

    private List<AdBean> mAdBeanList = new ArrayList<>();
    private List<RelatedNewsBean> xgNewsBeanList = new ArrayList<>();
    private List<CommentBean> commentBeanList = new ArrayList<>();
    private List<HotNewsBean> hotNewsBeanList = new ArrayList<>();
    private List<HotNewsBean> commNewsBeanList = new ArrayList<>();

    private String sptopid; //专题id
    private String specialName; //专题
    private View specialTopicView;

    private ImageView m_iv_user_icon;
    private TextView m_tv_name;
    private ImageView m_iv_v;
    private TextView m_tv_comment_count;

    private TextView reprint_statement;


    private String thumbUrl = "";


    //点赞
    private LinearLayout m_ll_like_content;
    private TextView m_tv_like;
    private TextView m_tv_did_like;

    private int comnum = 0; //评论数
    private String favoriteNum = "0"; //收藏数
    private String is_hot = ""; //hot = 1 专题   hot = 0 专栏

    private JSONObject newsContentJson;
    private boolean fromAvosPush = false;
    private String targeturl;

    private void okHttpNewsContent(final Handler handler) {

        Request request = null;
        RequestBody requestBody;

        String url;

        if (fromAvosPush) {
            url = targeturl;
        } else {
            url = "http://app.newsapp.example/news/detail/";
        }

        try {
            if (fromAvosPush) {//push
                request = new Request.Builder()
                        .url(url)
                        .build();

                okHttpPushClick();

            } else {
                if (BaseUtils.isEmptyStr(_id)) {
                    handler.sendEmptyMessage(387);
                    return;
                }

                requestBody = new FormBody.Builder()
                        .add("id", _id)
                        .add("domain_id", CityEnum.CURRENT_CITY_TID + "")
                        .add("token", LoginUser.TOKEN)
                        .add("flag", newsPositionFlag)
                        .add("sbID", BaseUtils.getImei(this))
                        .add("version", "490")
                        .add("classify", tabId)
                        .build();

                request = new Request.Builder()
                        .url(url)
                        .post(requestBody)
                        .build();
            }

        } catch (Exception e) {
            LogUtils.logi("NewsContentActivity", "okHttpNewsContent e", e.getMessage());
        }


        LogUtils.log3i("NewsContentActivity", "okHttpNewsContent url", url, "id", _id, "flag", newsPositionFlag);

        Call call = OkHttpUtils.getInstance().newCall(request);
        call.enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                handler.sendEmptyMessage(387);
                LogUtils.logi("NewsContentActivity", "网络问题 打开新闻失败！", "");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.isSuccessful()) {
                    try {
                        Gson gson = new Gson();
                        Type type;
                        String resultStr = response.body().string();
                        LogUtils.logtolongi("NewsContentActivity", "打开新闻成功 response", new JSONObject(resultStr).toString());

                        JSONObject newcontentJson;

                        if (fromAvosPush) {
                            newcontentJson = new JSONObject(resultStr).getJSONObject("pushinfo");
                        } else {
                            newcontentJson = new JSONObject(resultStr).getJSONObject("data");
                        }


                        try {
                            String adObject = newcontentJson.getString("ads_detail");
                            LogUtils.logi("NewsContentActivity", "adObject" + adObject);
                            if(adObject.contains("[]")){
                                LogUtils.logi("NewsContentActivity", "ads_detail是空的");
                            }else {
                                type = new TypeToken<GuideAdBean>(){}.getType();
                                mGuideAdBean = gson.fromJson(adObject.toString(), type);
                                LogUtils.logi("NewsContentActivity", "adbean  id"+mGuideAdBean.get_id());
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                            LogUtils.logi("NewsContentActivity", e.toString());
                        }


                        type = new TypeToken<NewsContentBean>() {
                        }.getType();



                        newsContentJson = newcontentJson.getJSONObject("info");
                        newsContentBean = gson.fromJson(newsContentJson.toString(), type);
                        if (newsContentBean != null) {
                            mHandler.sendEmptyMessage(102);
                        }

                        try {
                            addNewsRows(resultStr, "ads");
                        } catch (Exception e) {
                        }
                        addNewsRows(resultStr, "xgnews");
                        addNewsRows(resultStr, "comment");
                        addNewsRows(resultStr, "hotnews");
                        addNewsRows(resultStr, "commnews");

                        /**
                         * 专辑
                         */
                        try {

                            addSpecialNewsRows(resultStr, "zt_rows");
                        } catch (Exception e) {
                            LogUtils.logi("NewsContentActivity", "addSpecialNewsRows zt_rows");
                        }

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

    private void addNewsRows(String resultStr, String keyname) {

        Gson gson = new Gson();
        JSONArray newsArray;
        String infoKey = "";
        Type type;
        try {
            if (fromAvosPush) {
                infoKey = "pushinfo";
            } else {
                infoKey = "data";
            }
            newsArray = new JSONObject(resultStr).getJSONObject(infoKey).getJSONArray(keyname);
            if (newsArray == null) {
                LogUtils.logi("NewsContentActivity", keyname + " 请求失败");
            } else {
                LogUtils.logi("NewsContentActivity", "请求成功 keyname = " + keyname + ", Array len = " + newsArray.length() + ", newsArray json = " + newsArray.toString());
                if (keyname.equals("xgnews")) {    //可能喜欢的新闻
                    xgNewsBeanList.clear();
                    type = new TypeToken<List<RelatedNewsBean>>() {
                    }.getType();
                    List<RelatedNewsBean> relatedNews = gson.fromJson(newsArray.toString(), type);
                    xgNewsBeanList.addAll(relatedNews);
                    mHandler.sendEmptyMessage(103);
                } else if (keyname.equals("comment")) {    //评论
                    commentBeanList.clear();

                    type = new TypeToken<List<CommentBean>>() {
                    }.getType();
                    LogUtils.logi("NewsContentActivity", "comment", newsArray.toString());
                    List<CommentBean> commentList = gson.fromJson(newsArray.toString(), type);
                    commentBeanList.addAll(commentList);

                    mHandler.sendEmptyMessage(104);
                } else if (keyname.equals("hotnews")) {    //热点精选
                    hotNewsBeanList.clear();
                    type = new TypeToken<List<HotNewsBean>>() {
                    }.getType();
                    List<HotNewsBean> hotNews = gson.fromJson(newsArray.toString(), type);
                    hotNewsBeanList.addAll(hotNews);
                    mHandler.sendEmptyMessage(105);
                } else if (keyname.equals("commnews")) {    //普通新闻
                    commNewsBeanList.clear();
                    type = new TypeToken<List<HotNewsBean>>() {
                    }.getType();
                    List<HotNewsBean> commNews = gson.fromJson(newsArray.toString(), type);
                    commNewsBeanList.addAll(commNews);
                    mHandler.sendEmptyMessage(128);
                }else if(keyname.equals("ads")){
                    mAdBeanList.clear();
                    type = new TypeToken<List<AdBean>>() {
                    }.getType();
                    List<AdBean> commNews = gson.fromJson(newsArray.toString(), type);
                    mAdBeanList.addAll(commNews);
                }
            }

        } catch (Exception e) {
            LogUtils.logi("NewsContentActivity", keyname + " 请求异常 e", e.getMessage());
        }
    }


    private void addSpecialNewsRows(String resultStr, String keyname) {

        Gson gson = new Gson();
        JSONObject jsonObject;
        String infoKey = "";
        Type type;

        try {

            LogUtils.logi("NewsContentActivity", "addSpecialNewsRows start");
            if (fromAvosPush) {
                infoKey = "pushinfo";
            } else {
                infoKey = "data";
            }

            jsonObject = new JSONObject(resultStr).getJSONObject(infoKey).getJSONObject("info").getJSONObject(keyname);
            if (jsonObject == null) {
                LogUtils.logi("NewsContentActivity", keyname + " 请求失败");
            } else {

                // is_hot == 1 是专题
                is_hot = jsonObject.getString("is_hot");

                LogUtils.logi("NewsContentActivity", "专题请求成功 jsonObject = " + jsonObject.toString() + ", is_hot = " + is_hot);
                if (is_hot.equals("1")) {
                    type = new TypeToken<SpecialTopicBean>() {
                    }.getType();

                    mSpecialTopicBean = gson.fromJson(jsonObject.toString(), type);
                    mHandler.sendEmptyMessage(129);
                } else if (is_hot.equals("0")) {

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

    /**
     * 显示评论提示
     */
    private void showCommentTips() {
        int totalCount = 0;
        try {

            Calendar calendar = Calendar.getInstance();
            SharedPreferences sharedPreferences = getSharedPreferences("novice_guide_name", MODE_PRIVATE);

            //清除7天前的数据
            calendar.set(Calendar.DAY_OF_MONTH, calendar.get(Calendar.DAY_OF_MONTH) - 7);

            for (int i = 0; i < 10 * 3; i++) {
                calendar.set(Calendar.DAY_OF_MONTH, calendar.get(Calendar.DAY_OF_MONTH) - 1);
                String name = calendar.get(Calendar.YEAR) + "-" + (calendar.get(Calendar.MONTH) + 1) + "-" + calendar.get(Calendar.DAY_OF_MONTH);
                sharedPreferences.edit().remove(name).commit();
            }

            //判断最近6天内的出现次数
            calendar = Calendar.getInstance();
            for (int i = 0; i < 6; i++) {
                calendar.set(Calendar.DAY_OF_MONTH, calendar.get(Calendar.DAY_OF_MONTH) - 1);

                String name = calendar.get(Calendar.YEAR) + "-" + (calendar.get(Calendar.MONTH) + 1) + "-" + calendar.get(Calendar.DAY_OF_MONTH);

                int everyCount = Integer.parseInt(sharedPreferences.getString(name, "0"));
                totalCount = totalCount + everyCount;
            }

            if (totalCount < 5) {
                calendar = Calendar.getInstance();
                String todayStr = calendar.get(Calendar.YEAR) + "-" + (calendar.get(Calendar.MONTH) + 1) + "-" + calendar.get(Calendar.DAY_OF_MONTH);
                Random rand = new Random();
                int randNum = rand.nextInt(15);
                LogUtils.logi("NewsContentActivity", "随机数字是" + randNum);
                if (randNum == 6) { //限制数量
                    int todayCount = Integer.parseInt(sharedPreferences.getString(todayStr, "0"));
                    LogUtils.logi("NewsContentActivity", "今天已经出现广告的次数" + todayCount);
                    if (todayCount < 2 && (!(totalCount == 4 && todayCount == 1))) {

                        final LinearLayout m_ll_comment_tips = (LinearLayout) findViewById(R.id.ll_comment_tips);
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                ObjectAnimator animator = ObjectAnimator.ofFloat(m_ll_comment_tips, "alpha", new float[]{1.0F, 0.0F});
                                animator.setDuration(1000);
                                animator.start();
                            }
                        }, 3000);
                        sharedPreferences.edit().putString(todayStr, (todayCount + 1) + "").apply();
                    }
                }
            }

        } catch (Exception e) {
            LogUtils.logi("NewsContentActivity", "获取评论tips失败" + e.getMessage());
        }
    }

    private void setView() {
        String annotation = BaseUtils.getFieldStr(newsContentJson, "annotation");

        if (BaseUtils.isEmptyStr(sptopid)) {
            sptopid = BaseUtils.getFieldStr(newsContentJson, "topic");
            specialName = BaseUtils.getFieldStr(newsContentJson, "special_name");
        }
        if (!(BaseUtils.isEmptyStr(sptopid) || BaseUtils.isEmptyStr(specialName))) {
            TextView titleTv = (TextView) findViewById(R.id.special_topic_title);
            titleTv.setText(specialName);
            specialTopicView.setVisibility(View.GONE);
        } else {
            specialTopicView.setVisibility(View.GONE);
        }

        LogUtils.log3i("NewsContentActivity", "topic", sptopid, "special_name", specialName, "annotation", annotation);

        try {
            isCollect=(!newsContentBean.getIskeep().equals("0"));
        }catch (Exception e){
            isCollect=false;
        }
        LogUtils.log3i("NewsContentActivity","isCollect",""+isCollect,"_id",_id,"getIskeep",newsContentBean.getIskeep());


        _id = newsContentBean.get_id();
        newsTitle.setText(NewsUtils.ToDBC(newsContentBean.getTitle()));
        nodeSource.setText(newsContentBean.getSource_name());
        nodeDate.setText(BaseUtils.formatMillisTime(newsContentBean.getPosttime()));
        if (BaseUtils.isEmptyStr(newsContentBean.getComm_nums())) {
            comnum = 0;
        } else {
            comnum = Integer.parseInt(newsContentBean.getComm_nums());
        }

        if (BaseUtils.isEmptyStr(newsContentBean.getFavoriteNum())) {
            favoriteNum = "0";
        } else {
            favoriteNum = newsContentBean.getFavoriteNum();
        }

        nodeCommentCount.setText(comnum + "");

        //转载声明
        reprint_statement = (TextView) findViewById(R.id.reprint_statement);
        if(!BaseUtils.isEmptyStr(TidUtils.getLabelByTid(newsContentBean.getCopyright()))){
            reprint_statement.setVisibility(View.VISIBLE);
            reprint_statement.setText(TidUtils.getLabelByTid(newsContentBean.getCopyright()));
            setReprintStatementStyle(reprint_statement,reprint_statement.getText().toString());
        }else{
            reprint_statement.setVisibility(View.VISIBLE);
        }


        //点赞
        if (newsContentBean != null) {
            if (newsContentBean.getFavorite().equals("1"))// 有点赞
            {
                m_ll_like_content.setVisibility(View.VISIBLE);
                m_tv_like.setText(newsContentBean.getBiglike() + "人喜欢");
                m_tv_did_like.setText(newsContentBean.getDislike() + "人不喜欢");
            }
        }

        ImageView moment = (ImageView) findViewById(R.id.moment_share);
        moment.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Spanned spanned = Html.fromHtml(BaseUtils.getHtmlLabelString(newsContentBean.getContent()));
                ShareUtils.umengPlatformShare(DiscountContentActivity.this, umShareListener, newsContentBean.getTitle(), new StringBuilder(spanned).toString(), thumbUrl, newsContentBean.getPath(), SHARE_MEDIA.WEIXIN_CIRCLE);
            }
        });

        ImageView wechat = (ImageView) findViewById(R.id.wechat_share);
        wechat.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Spanned spanned = Html.fromHtml(BaseUtils.getHtmlLabelString(newsContentBean.getContent()));
                ShareUtils.umengPlatformShare(DiscountContentActivity.this, umShareListener, newsContentBean.getTitle(), new StringBuilder(spanned).toString(), thumbUrl, newsContentBean.getPath(), SHARE_MEDIA.WEIXIN);
            }
        });

        ImageView weibo = (ImageView) findViewById(R.id.weibo_share);
        weibo.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Spanned spanned = Html.fromHtml(BaseUtils.getHtmlLabelString(newsContentBean.getContent()));
                ShareUtils.umengPlatformShare(DiscountContentActivity.this, umShareListener, newsContentBean.getTitle(), new StringBuilder(spanned).toString(), thumbUrl, newsContentBean.getPath(), SHARE_MEDIA.SINA);
            }
        });

        ImageView more = (ImageView) findViewById(R.id.more_share);
        more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Spanned spanned = Html.fromHtml(BaseUtils.getHtmlLabelString(newsContentBean.getContent()));
                ShareUtils.umengShare(DiscountContentActivity.this, umShareListener, newsContentBean.getTitle(), new StringBuilder(spanned).toString(), thumbUrl, newsContentBean.getPath());
            }
        });

        m_iv_user_icon = (ImageView) findViewById(R.id.iv_user_icon);
        try {
            Glide.with(this).load((String) newsContentBean.getAuthorImage().get(0)).placeholder(R.drawable.default_avatar).error(R.drawable.default_avatar).diskCacheStrategy(DiskCacheStrategy.ALL)
                    .transform(new GlideCircleTransform(this)).into(m_iv_user_icon);
        } catch (Exception e) {
        }
        BaseUtils.addVItem(newsContentBean.getVitem(), this, m_iv_v);
        m_tv_name.setText(newsContentBean.getAuthor());

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    private void setCommentCount(int commentCount, String favoriteNum) {
        if (commentCount >= 1) {
            m_tv_comment_count.setText(commentCount + "评论");
            tv_comentnum.setText("评论 " + commentCount);
        } else {
            m_tv_comment_count.setText("0评论");
            tv_comentnum.setText("评论 " + "0");
        }
        collectnum.setText("收藏 " + favoriteNum);
    }

}
