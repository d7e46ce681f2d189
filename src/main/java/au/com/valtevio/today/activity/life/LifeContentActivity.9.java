package au.com.valtevio.today.activity.life;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import au.com.valtevio.today.LoginUser;
import au.com.valtevio.today.R;
import au.com.valtevio.today.UserLoginConfirmDialog;
import au.com.valtevio.today.WebActivity;
import au.com.valtevio.today.activity.SwipeBackActivity;
import au.com.valtevio.today.adapters.news.CommentAdapter;
import au.com.valtevio.today.beans.AdBean;
import au.com.valtevio.today.beans.comment.CommentBean;
import au.com.valtevio.today.beans.news.GuideAdBean;
import au.com.valtevio.today.glide.GlideManager;
import au.com.valtevio.today.utils.BaseUtils;
import au.com.valtevio.today.utils.CommentPopupWindow;
import au.com.valtevio.today.utils.GoogleAdUtils;
import au.com.valtevio.today.utils.LogUtils;
import au.com.valtevio.today.utils.NewsUtils;
import au.com.valtevio.today.utils.OkHttpUtils;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Life article page with a header ad and a bottom ad, plus replies to comments through a popup.
 * CommentAdapter calls showKeyboard with the position of the row being replied to.
 */
public class LifeContentActivity extends SwipeBackActivity implements View.OnClickListener, CommentAdapter.SoftKeyBoardListener{
    private ViewGroup content;
    private RelativeLayout m_rl_head_ad;
    private String _id;

    private InputMethodManager inputManager;

    private List<CommentBean> lifeCommBeanList = new ArrayList<>();
    private CommentAdapter commentAdapter;
    /**
     * 当前回复的评论位置
     */
    private int mReplyPosition = -1;

    private GuideAdBean mGuideAdBean;
    /**
     * 评论
     */
    public CommentPopupWindow replypopupWindow;

    private String ADDRESSURL = "https://maps.googleapis.com/maps/api/geocode/json?key=YOUR_API_KEY&address=";



    /**
     * 添加广告View
     */
    private void addAdView(final AdBean adBean, LinearLayout lin_ad_content) {

        if (adBean == null) return;
        if (lin_ad_content == null) return;
        // Cleared first, so each call leaves a single ad in the container.
        lin_ad_content.removeAllViews();
        View view = null;
        String showType = adBean.getShowtype();
        if (showType.equals("5096")){
            view = LayoutInflater.from(this).inflate(R.layout.item_list_ads_small_thumbnail, lin_ad_content, false);

            TextView ads_date = (TextView) view.findViewById(R.id.ads_date);
            // Stamps the small thumbnail with the device's current date in yyyy-MM-dd form.
            String date_now = new SimpleDateFormat("yyyy-MM-dd").format(new Date()).toString();
            ads_date.setText(date_now);
            ImageView image_ad = (ImageView) view.findViewById(R.id.imageAds);
            TextView text_ad = (TextView) view.findViewById(R.id.ads_title);

            // Only the first photo of the ad is loaded.
            Glide.with(this)
                    .load(adBean.getPhoto().get(0))
                    .placeholder(R.drawable.base_load_default_img)
                    .error(R.drawable.base_load_default_img)
                    .centerCrop()
                    .into(image_ad);
            text_ad.setText(adBean.getTitle());
        } else if (showType.equals("5097")){
            view = LayoutInflater.from(this).inflate(R.layout.item_list_ads_big_thumbnail, lin_ad_content, false);

            ImageView image_ad = (ImageView) view.findViewById(R.id.imageAds);
            TextView text_ad = (TextView) view.findViewById(R.id.ads_title);

            Glide.with(this)
                    .load(adBean.getPhoto().get(0))
                    .placeholder(R.drawable.base_load_default_list_banner)
                    .error(R.drawable.base_load_default_list_banner)
                    .fitCenter()
                    .into(image_ad);
            text_ad.setText(adBean.getTitle());
        }

        view.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                NewsUtils.openAdNews(LifeContentActivity.this, adBean.get_id(), adBean.getTitle(), "0");
            }
        });
        lin_ad_content.addView(view);

    }

    /**
     * 根据地址 获取经纬度
     */
    private void okHttpGetLatLngByAddressUrl(String location) {
        // The location text is appended directly after "address=".
        String url = ADDRESSURL+location;
        Request request = new Request.Builder().url(url).build();
        LogUtils.logi("LifeContentActivity","okHttpGetLatLngByAddressUrl url"+ url+"location");
        Call call = OkHttpUtils.getInstance().newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtils.logi("LifeContentActivity","获取经纬度","");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.isSuccessful()) {
                    try {
                        String resultstr = response.body().string();
                        JSONObject jsonObject = new JSONObject(resultstr);
                        JSONArray resultsArray = jsonObject.getJSONArray("results");
                        // Only the first geocoding result is read. An empty "results" array throws
                        // here and ends as message 1024, as do parse errors and unsuccessful
                        // responses.
                        JSONObject result = resultsArray.getJSONObject(0);
                        JSONObject geometry = result.getJSONObject("geometry");
                        JSONObject location = geometry.getJSONObject("location");

                        // The handler receives the "location" JSON object itself as msg.obj.
                        Message msg = mHandler.obtainMessage(768);
                        msg.obj = location;
                        mHandler.sendMessage(msg);
                    } catch (Exception e) {
                        Message msg = mHandler.obtainMessage(1024);
                        mHandler.sendMessage(msg);
                        LogUtils.logi("LifeContentActivity","获取经纬度 e",e.getMessage());
                    }
                } else {
                    Message msg = mHandler.obtainMessage(1024);
                    mHandler.sendMessage(msg);
                    LogUtils.logi("LifeContentActivity","获取经纬度");
                }
            }
        });

    }





    private void showLocalAd() {
        LinearLayout lin_ad_content = (LinearLayout)findViewById(R.id.lin_ad_content);

        List<AdBean> adBeanList = new ArrayList<>();
        AdBean adBean = new AdBean();
        adBean.set_id("101724356724005");
        adBean.setTitle("吃货们 High起来");
        adBean.setStatus("1");
        adBean.setWeights("15");
        adBean.setUrl("http://short.example/9w7s");
        adBean.setShowtype("5097");
        ArrayList<String> photos = new ArrayList<>();
        photos.add("http://cdn.example/2017/ad/20170614/f881da04898f6e2957f8f1373db33674.jpeg");
        adBean.setPhoto(photos);
        adBeanList.add(adBean);

        adBean = new AdBean();
        adBean.set_id("101722339069005");
        adBean.setTitle("超级食品的威力");
        adBean.setStatus("1");
        adBean.setWeights("15");
        adBean.setUrl("http://short.example/9w7i");
        adBean.setShowtype("5097");
        photos = new ArrayList<>();
        photos.add("http://cdn.example/2017/ad/20170531/7d1e0413a2fdcfbb37165f733a2bcaa7.jpeg");
        adBean.setPhoto(photos);
        adBeanList.add(adBean);

        adBean = new AdBean();
        adBean.set_id("101723163286009");
        adBean.setTitle("示例品牌与你共享健康美丽人生");
        adBean.setStatus("1");
        adBean.setWeights("15");
        adBean.setUrl("http://short.example/9w7e");
        adBean.setShowtype("5097");
        photos = new ArrayList<>();
        photos.add("http://cdn.example/2017/ad/20170605/500913ded002538d82dc86e67c9f1883.jpg");
        adBean.setPhoto(photos);
        adBeanList.add(adBean);

        // This entry carries only a show type. The 5098 branch builds its view through
        // GoogleAdUtils and reads no other field.
        adBean = new AdBean();
        adBean.setShowtype("5098");
        adBeanList.add(adBean);


        // Math.random() lies in [0, 1), so the index runs from 0 to size-1. With four entries,
        // 0.99 * 4 = 3.96 truncates to 3, and each entry has an equal chance.
        int index = (int) (Math.random() * adBeanList.size());
        LogUtils.logi("LifeContentActivity","ads index" + index);
        final AdBean ad = adBeanList.get(index);
        final String showtype = ad.getShowtype();

        if (lin_ad_content == null) return;
        lin_ad_content.removeAllViews();
        View view = null;

        if (showtype.equals("5097")) {
            view = LayoutInflater.from(this).inflate(R.layout.item_list_ads_big_thumbnail, lin_ad_content, false);
            lin_ad_content.addView(view);

            // An id of "0" hides the title row.
            if (ad.get_id().equals("0")) {
                view.findViewById(R.id.title_lv).setVisibility(View.GONE);
            }

            ImageView image_ad = (ImageView) view.findViewById(R.id.imageAds);
            TextView text_ad = (TextView) view.findViewById(R.id.ads_title);
            Glide.with(this)
                    .load(GlideManager.getGlideUrl(this, ad.getPhoto().get(0)))
                    .placeholder(R.drawable.base_load_default_list_banner)
                    .error(R.drawable.base_load_default_list_banner)
                    .fitCenter()
                    .into(image_ad);
            text_ad.setText(ad.getTitle());

            view.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Ads on the two news hosts open as guide news, and video portal URLs open
                    // through openKanTV. Any other URL opens in WebActivity with this page's _id
                    // plus the ad's first photo and weights.
                    if (Uri.parse(ad.getUrl()).getHost().contains("dailynews.example") || Uri.parse(ad.getUrl()).getHost().contains("newsportal.example")) {
                        NewsUtils.openGuideNews(LifeContentActivity.this, ad.getUrl());
                    } else if (ad.getUrl().contains("videoportal.example")){
                        NewsUtils.openKanTV(LifeContentActivity.this, ad.getUrl());
                    } else {
                        Intent activeIntent = new Intent(LifeContentActivity.this, WebActivity.class);
                        activeIntent.putExtra("_id", _id);
                        activeIntent.putExtra("url", ad.getUrl());
                        activeIntent.putExtra("title", ad.getTitle());
                        activeIntent.putExtra("ads_photo", ad.getPhoto().get(0));
                        activeIntent.putExtra("ads_weights", ad.getWeights());
                        BaseUtils.startActivity(LifeContentActivity.this, activeIntent);
                    }
                }
            });
        } else if (showtype.equals("5098")) {
            view = GoogleAdUtils.getGoogleAdView(this, lin_ad_content);
            lin_ad_content.addView(view);
        }
    }

    /**
     * 顶部的广告
     */
    private void initGuideAd() {
        // A null guide ad hides the header. Otherwise type 5097 uses the big thumbnail layout, and
        // any other type uses the head-ad layout with a description.
        if (mGuideAdBean == null) {
            m_rl_head_ad.setVisibility(View.GONE);
        } else {
            m_rl_head_ad.setVisibility(View.VISIBLE);
            View adView = null;
            if (mGuideAdBean.getShowtype().equals("5097")) {
                adView = getLayoutInflater().inflate(R.layout.item_list_ads_big_thumbnail, m_rl_head_ad, false);

                if (mGuideAdBean.get_id().equals("0")) {
                    adView.findViewById(R.id.title_lv).setVisibility(View.GONE);
                }

                ImageView image_ad = (ImageView) adView.findViewById(R.id.imageAds);
                TextView text_ad = (TextView) adView.findViewById(R.id.ads_title);

                Glide.with(this)
                        .load(GlideManager.getGlideUrl(this, mGuideAdBean.getPhoto()))
                        .placeholder(R.drawable.base_load_default_list_banner)
                        .error(R.drawable.base_load_default_list_banner)
                        .fitCenter()
                        .into(image_ad);
                text_ad.setText(mGuideAdBean.getTitle());
            } else {
                adView = getLayoutInflater().inflate(R.layout.news_content_head_ad, m_rl_head_ad, false);

                ImageView iv_ad = (ImageView) adView.findViewById(R.id.iv_ad);
                TextView tv_title = (TextView) adView.findViewById(R.id.tv_title);
                TextView tv_description = (TextView)  adView.findViewById(R.id.tv_description);

                tv_title.setText(mGuideAdBean.getTitle());
                tv_description.setText(mGuideAdBean.getDescription());

                Glide.with(this)
                        .load(mGuideAdBean.getPhoto())
                        .placeholder(R.drawable.base_load_default_img)
                        .error(R.drawable.base_load_default_img)
                        .into(iv_ad);
            }
            if (adView != null) {
                adView.setOnClickListener(new GuideAdListener());
                // Old children are removed first, so repeated calls show one ad rather than a
                // stack.
                m_rl_head_ad.removeAllViews();
                m_rl_head_ad.addView(adView);
            } else {
                m_rl_head_ad.setVisibility(View.GONE);
            }
        }
    }

    class GuideAdListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            String showtype = mGuideAdBean.getShowtype();
            if (showtype.equals("5096") || showtype.equals("5097")) {
                // Uri.getHost() returns null for a URL without a host. The try turns the resulting
                // exception into a log line instead of a crash.
                try {
                    if (Uri.parse(mGuideAdBean.getUrl()).getHost().contains("dailynews.example") || Uri.parse(mGuideAdBean.getUrl()).getHost().contains("newsportal.example")) {
                        NewsUtils.openGuideNews(LifeContentActivity.this, mGuideAdBean.getUrl());
                    } else {
                        NewsUtils.openActive(LifeContentActivity.this, mGuideAdBean.get_id(), mGuideAdBean.getUrl(), mGuideAdBean.getTitle());
                    }
                } catch (Exception e) {
                    LogUtils.logi("LifeContentActivity"," GuideAdListener error");
                }
            } else {
                NewsUtils.openGuideNews(LifeContentActivity.this, mGuideAdBean.getUrl());
            }
        }
    }

    /**
     * 弹起键盘
     *
     * @param position
     */
    @Override
    public void showKeyboard(int position) {
        mReplyPosition = position;
        // The popup is built once and reused. Later calls only update mReplyPosition and show it
        // again.
        if (replypopupWindow == null) {
            replypopupWindow = new CommentPopupWindow(this, new CommentPopupWindow.OnSendListener() {
                @Override
                public void onSend(String content) {
                    // Empty input shows a toast. A user who is not logged in gets the login
                    // dialog, and the popup stays open.
                    if (!TextUtils.isEmpty(content)) {
                        if (BaseUtils.isUserLogin(LifeContentActivity.this)) {
                            String commentTxt = replypopupWindow.getEditText();
                            okHttpCommentReply(mHandler, commentTxt);
                            replypopupWindow.dismiss();
                        } else
                            new UserLoginConfirmDialog(LifeContentActivity.this, R.style.MediaTodayDialog).show();
                    } else {
                        Toast.makeText(LifeContentActivity.this, "内容为空", Toast.LENGTH_SHORT).show();
                    }

                }
            });
        }

        // The keyboard is requested before the popup is shown at the bottom of the toolbar's
        // window.
        CommentPopupWindow.showSoftInputFromWindow(LifeContentActivity.this);//显示软键盘
        //显示窗口
        replypopupWindow.showAtLocation(findViewById(R.id.app_toolbar), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

    }

    /**
     * 回复
     *
     * @param subject
     */
    private void okHttpCommentReply(final Handler handler, final String subject) {
        // Does nothing unless showKeyboard has stored a row position. replySuccess sets it back to
        // -1 after each successful reply.
        if (mReplyPosition != -1) {
            final CommentBean commentBean = lifeCommBeanList.get(mReplyPosition);

            final String cid = commentBean.get_iid();
            // The replied comment's id is sent as both pid and cid.
            RequestBody requestBody = new FormBody.Builder()
                    .add("token", LoginUser.TOKEN)
                    .add("nid", _id)
                    .add("uname", LoginUser.LOGIN_USER_BEAN.getNickyname())
                    .add("pid", cid)
                    .add("cid", cid)
                    .add("subject", subject)
                    .add("ip", BaseUtils.getIp(this))
                    .add("device", BaseUtils.getDeviceName())
                    .build();
            Request request = new Request.Builder().url("https://app.example/comment/news/").post(requestBody).build();
            Call call = OkHttpUtils.getInstance().newCall(request);
            call.enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    LogUtils.logi("LifeContentActivity","网络问题 发布评论失败！","");
                    handler.sendEmptyMessage(387);
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    if (response.isSuccessful()) {
                        try {
                            Gson gson = new Gson();
                            String resultstr = response.body().string();
                            JSONObject jsonObject = new JSONObject(resultstr);
                            LogUtils.logi("LifeContentActivity","发布评论成功 resultData 1111", jsonObject.toString());
                            // A reply to a comment that already has children goes to the front of
                            // its list, and rpnums goes up by one. If rpnums is not a number it
                            // stays unchanged, but the child is still added.
                            if ( commentBean.getChlids() != null&&!commentBean.getChlids().isEmpty()) {
                                CommentBean.ChlidsEntity chlidsEntity = new CommentBean.ChlidsEntity();
                                chlidsEntity.setSubject(subject);
                                chlidsEntity.setName(LoginUser.LOGIN_USER_BEAN.getNickyname());
                                commentBean.getChlids().add(0, chlidsEntity);
                                try {
                                    String rpnums = (Integer.parseInt(commentBean.getRpnums()) + 1)+"";
                                    commentBean.setRpnums(rpnums);
                                }catch (Exception e){
                                    LogUtils.logi("LifeContentActivity","rpnums error");
                                }

                            } else {
                                // With no children, the list is created if null, cleared, and
                                // given only this reply, and rpnums becomes "1".
                                if( commentBean.getChlids() == null){
                                    List<CommentBean.ChlidsEntity> chlidsEntitys = new ArrayList<>();
                                    commentBean.setChlids(chlidsEntitys);
                                }
                                commentBean.getChlids().clear();
                                CommentBean.ChlidsEntity chlidsEntity = new CommentBean.ChlidsEntity();
                                chlidsEntity.setSubject(subject);
                                chlidsEntity.setName(LoginUser.LOGIN_USER_BEAN.getNickyname());
                                commentBean.getChlids().add(chlidsEntity);
                                commentBean.setRpnums("1");
                            }
                            // These callbacks run off the main thread. Views are touched only once
                            // the handler receives 4096 on success or 387 on any failure.
                            Message message = new Message();
                            message.what = 4096;
                            handler.sendMessage(message);
                        } catch (Exception e) {
                            handler.sendEmptyMessage(387);
                            LogUtils.logi("LifeContentActivity","发布评论失败 e",e.getMessage());
                        }
                    } else {
                        handler.sendEmptyMessage(387);
                        LogUtils.logi("LifeContentActivity","发布评论失败");
                    }
                }
            });
        }
    }

    /**
     * 回复成功
     */
    private void replySuccess() {
        Toast.makeText(this, "评论成功！", Toast.LENGTH_SHORT).show();
        // Reset so that a later send without a new showKeyboard call posts nothing.
        mReplyPosition = -1;
        if (commentAdapter != null)
            commentAdapter.refrestListData(lifeCommBeanList);

        // Fetched on the first successful reply and kept for later ones.
        if (inputManager == null)
            inputManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);

        if (replypopupWindow != null) {
            replypopupWindow.setEditText();
        }

        if (inputManager.isActive(replypopupWindow.getEditView())) {
            inputManager.hideSoftInputFromWindow(replypopupWindow.getEditView().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * 接收发布成功广播
     */
    public class PublishSucceededReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Closes this page when the publish-success action arrives.
            if (intent.getAction().equals("au.com.valtevio.today.publish.success.ACTION")) {
                LogUtils.logi("LifeContentActivity","PublishSucceededReceiver LifeContentActivity finish");
                finish();
            }
        }
    }
}
