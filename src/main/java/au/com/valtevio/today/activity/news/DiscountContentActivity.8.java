package au.com.valtevio.today.activity.news;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.JavascriptInterface;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import au.com.valtevio.today.CityEnum;
import au.com.valtevio.today.LoginUser;
import au.com.valtevio.today.R;
import au.com.valtevio.today.UserLoginConfirmDialog;
import au.com.valtevio.today.activity.ImageActivity;
import au.com.valtevio.today.activity.SwipeBackActivity;
import au.com.valtevio.today.activity.UserLoginActivity;
import au.com.valtevio.today.adapters.news.CommentAdapter;
import au.com.valtevio.today.beans.comment.CommentBean;
import au.com.valtevio.today.beans.news.GuideAdBean;
import au.com.valtevio.today.glide.GlideManager;
import au.com.valtevio.today.utils.BaseUtils;
import au.com.valtevio.today.utils.CommentPopupWindow;
import au.com.valtevio.today.utils.LogUtils;
import au.com.valtevio.today.utils.NewsUtils;
import au.com.valtevio.today.utils.OkHttpUtils;
import au.com.valtevio.today.utils.TidUtils;
import au.com.valtevio.today.utils.UserUtils;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import org.json.JSONObject;

public class DiscountContentActivity extends SwipeBackActivity implements AdapterView.OnItemClickListener, CommentAdapter.SoftKeyBoardListener {

    private String _id;
    private TextToSpeech textToSpeech;// TTS对象
    private RelativeLayout m_rl_head_ad;
    private ImageView viocePlay;// 语音文字
    private InputMethodManager inputManager;
    private GuideAdBean mGuideAdBean;
    private ProgressDialog progressDialog;
    private String tabName;
    private String title;

    public CommentPopupWindow replypopupWindow;
    private int mReplyPosition = -1;

    private void initTts(String content) {
        //正则表达式查找内容，删除content内容中所有HTML代码
        Pattern p = Pattern.compile("<.+?>", Pattern.DOTALL);
        Matcher m = p.matcher(content);
        String maText = m.replaceAll("").trim();
        String regEx = "[{}【】｛｝]";
        Pattern p00 = Pattern.compile(regEx);
        maText = p00.matcher(maText).replaceAll("").trim();
        final String textNew = maText;

        LogUtils.logi("NewsContentActivity", "语音播报 initTts textNew");
        if (textToSpeech == null) {
            //实例化textToSpeech
            textToSpeech = new TextToSpeech(DiscountContentActivity.this, new TextToSpeech.OnInitListener() {
                @Override
                public void onInit(int status) {
                    if (status == TextToSpeech.SUCCESS) {
                        int ret = textToSpeech.setLanguage(Locale.CHINA);
                        //判断语言是否可用
                        if (ret == TextToSpeech.LANG_MISSING_DATA || ret == TextToSpeech.LANG_NOT_SUPPORTED) {
                            Toast.makeText(DiscountContentActivity.this, "不支持语音播报", Toast.LENGTH_SHORT).show();
                        }
                        viocePlay.setImageResource(R.drawable.voice_on);
                        //语音合成并播放
                        textToSpeech.speak(textNew, TextToSpeech.QUEUE_FLUSH, null);
                        textToSpeech.setOnUtteranceProgressListener(new UtteranceProgressListener() {
                            @Override
                            public void onStart(String utteranceId) {
                                LogUtils.logi("NewsContentActivity", "语音播报开始 TextToSpeech utteranceId", utteranceId);
                            }

                            @Override
                            public void onDone(String utteranceId) {//语音合成并播放结束时回调
                                LogUtils.logi("NewsContentActivity", "语音播报结束 TextToSpeech onDone");
                                textToSpeech.stop();//停止上一次播放
                                textToSpeech.shutdown();//关闭，如再次实例化则播放出错
                            }

                            @Override
                            public void onError(String utteranceId) {//语音合成并播放异常时回调
                                textToSpeech.stop();//停止上一次播放
                                textToSpeech.shutdown();//关闭，如再次实例化则播放出错
                            }
                        });
                    }
                }
            });
        } else {
            viocePlay.setImageResource(R.drawable.voice_on);
            textToSpeech.speak(textNew, TextToSpeech.QUEUE_FLUSH, null);
        }
    }

    private void initGuideAd() {
        if (mGuideAdBean == null) {
            m_rl_head_ad.setVisibility(View.GONE);
        } else {
            m_rl_head_ad.setVisibility(View.VISIBLE);

            View convertView = null;
            if (mGuideAdBean.getShowtype().equals("5097")) {
                convertView = this.getLayoutInflater().inflate(R.layout.item_list_ads_big_thumbnail, m_rl_head_ad, false);
                if (mGuideAdBean.get_id().equals("0")) {
                    convertView.findViewById(R.id.title_lv).setVisibility(View.GONE);
                }
                ImageView image = (ImageView) convertView.findViewById(R.id.imageAds);
                TextView title = (TextView) convertView.findViewById(R.id.ads_title);
                Glide.with(this).load(GlideManager.getGlideUrl(this, mGuideAdBean.getPhoto())).placeholder(R.drawable.base_load_default_list_banner).error(R.drawable.base_load_default_list_banner).fitCenter().into(image);
                title.setText(mGuideAdBean.getTitle());
            } else {
                convertView = this.getLayoutInflater().inflate(R.layout.news_content_head_ad, m_rl_head_ad, false);
                ImageView iv_ad = (ImageView) convertView.findViewById(R.id.iv_ad);
                TextView tv_title = (TextView) convertView.findViewById(R.id.tv_title);
                TextView tv_description = (TextView) convertView.findViewById(R.id.tv_description);
                tv_title.setText(mGuideAdBean.getTitle());
                tv_description.setText(mGuideAdBean.getDescription());
                Glide.with(this).load(mGuideAdBean.getPhoto()).placeholder(R.drawable.base_load_default_img).error(R.drawable.base_load_default_img).into(iv_ad);
            }

            if (convertView != null) {
                convertView.setOnClickListener(new GuideAdListener());
                m_rl_head_ad.removeAllViews();
                m_rl_head_ad.addView(convertView);
            } else {
                m_rl_head_ad.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void showKeyboard(int position) {
        mReplyPosition = position;
        if (replypopupWindow == null) {
            replypopupWindow = new CommentPopupWindow(DiscountContentActivity.this, new CommentPopupWindow.OnSendListener() {
                @Override
                public void onSend(String content) {
                    if (!TextUtils.isEmpty(content)) {
                        if (BaseUtils.isUserLogin(DiscountContentActivity.this)) {
                            String commentTxt = replypopupWindow.getEditText();
                            okHttpCommentReply(mHandler, commentTxt);
                            replypopupWindow.dismiss();
                        } else {
                            UserLoginConfirmDialog userLoginConfirmDialog = new UserLoginConfirmDialog(DiscountContentActivity.this, R.style.MediaTodayDialog);
                            userLoginConfirmDialog.show();
                        }
                    } else {
                        Toast.makeText(DiscountContentActivity.this, "内容为空", Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }
        CommentPopupWindow.showSoftInputFromWindow(this);
        replypopupWindow.showAtLocation(findViewById(R.id.news_content_head_layout), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }


    private void okHttpCommentReply(Handler handler, String subject) {
        hideKeyboard();
        if (mReplyPosition != -1) {

            CommentBean bean = commentBeanList.get(mReplyPosition);
            String cid = bean.get_iid();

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
            final Request request = new Request.Builder()
                    .url("http://app.newsservice.example/comment/news/")
                    .post(requestBody)
                    .build();
            final Call call = OkHttpUtils.getInstance().newCall(request);
            call.enqueue(new okhttp3.Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    LogUtils.logi("NewsContentActivity", "网络问题 发布评论失败！", "");
                    handler.sendEmptyMessage(387);
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    if (response.isSuccessful()) {
                        try {
                            Gson gson = new Gson();
                            String resultStr = response.body().string();
                            JSONObject jsonObject = new JSONObject(resultStr);

                            LogUtils.logi("NewsContentActivity", "发布评论成功 resultData 1111", jsonObject.toString());
                            try {
                                JSONObject eventObject = new JSONObject();
                                eventObject.put("当前城市", TidUtils.getCityNameByTid(CityEnum.CURRENT_CITY_TID));
                                eventObject.put("新闻频道", tabName);
                                eventObject.put("新闻标题", title);
                                UserUtils.recordEvent(DiscountContentActivity.this, "发布新闻评论", eventObject);
                            } catch (Exception ex) {
                                LogUtils.logi("NewsContentActivity", "recordEvent e", ex.getMessage());
                            }


                            if (bean.getChlids() != null && !bean.getChlids().isEmpty()) {
                                CommentBean.ChlidsEntity value = new CommentBean.ChlidsEntity();
                                value.setSubject(subject);
                                value.setName(LoginUser.LOGIN_USER_BEAN.getNickyname());
                                bean.getChlids().add(0, value);
                                try {
                                    String rpnums = (Integer.parseInt(bean.getRpnums()) + 1) + "";
                                    bean.setRpnums(rpnums);
                                } catch (Exception e) {
                                    LogUtils.logi("NewsContentActivity", "rpnums error");
                                }
                            } else {
                                if (bean.getChlids() == null) {
                                    List<CommentBean.ChlidsEntity> chlidslist = new ArrayList<>();
                                    bean.setChlids(chlidslist);
                                }
                                bean.getChlids().clear();
                                CommentBean.ChlidsEntity value = new CommentBean.ChlidsEntity();
                                value.setSubject(subject);
                                value.setName(LoginUser.LOGIN_USER_BEAN.getNickyname());
                                bean.getChlids().add(value);
                                bean.setRpnums("1");
                            }

                            Message message = new Message();
                            message.what = 4096;
                            message.obj = bean;
                            handler.sendMessage(message);
                        } catch (Exception e) {
                            handler.sendEmptyMessage(387);
                            LogUtils.logi("NewsContentActivity", "发布评论失败 e", e.getMessage());
                        }
                    } else {
                        handler.sendEmptyMessage(387);
                        LogUtils.logi("NewsContentActivity", "发布评论失败");
                    }
                }
            });
        }
    }


    /**
     * 隐藏键盘
     */
    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm.isActive()) {
            imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
        }
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setCancelable(false);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setMessage("发布中...");

            WindowManager.LayoutParams params = progressDialog.getWindow().getAttributes();
            params.width = 200;
            params.height = 100;
            params.gravity = Gravity.CENTER_HORIZONTAL | Gravity.CENTER;
            progressDialog.getWindow().setAttributes(params);
        }
        progressDialog.show();

    }

    private void replySuccess() {
        Toast.makeText(this, "评论成功！", Toast.LENGTH_SHORT).show();
        mReplyPosition = -1;
        if (commentAdapter != null) {
            commentAdapter.refrestListData(commentBeanList);
        }
        if (inputManager == null) {
            inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        }

        if (replypopupWindow != null) {
            replypopupWindow.setEditText();
        }
    }


    class GuideAdListener implements View.OnClickListener {

        @Override
        public void onClick(View view1) {

            String showtype = mGuideAdBean.getShowtype();

            if (showtype.equals("5096") || showtype.equals("5097")) {//活动
                try {
                    // own hosts open as guide news, other hosts as an activity page
                    if (Uri.parse(mGuideAdBean.getUrl()).getHost().contains("portal-one.example") || Uri.parse(mGuideAdBean.getUrl()).getHost().contains("portal-two.example")) {
                        NewsUtils.openGuideNews(DiscountContentActivity.this, mGuideAdBean.getUrl());
                    } else {
                        NewsUtils.openActive(DiscountContentActivity.this, mGuideAdBean.get_id(), mGuideAdBean.getUrl(), mGuideAdBean.getTitle());
                    }
                } catch (Exception e) {
                    LogUtils.logi("NewsContentActivity", " GuideAdListener error");
                }
            } else {
                NewsUtils.openGuideNews(DiscountContentActivity.this, mGuideAdBean.getUrl());
            }
        }
    }

    private List<CommentBean> commentBeanList = new ArrayList<>();
    private CommentAdapter commentAdapter;

    public class SydneyToday {

        private final static String TAG = "SydneyToday";

        public SydneyToday() {
            LogUtils.logi(TAG, "SydneyToday 构造");
        }


        @JavascriptInterface
        public void showImages(final int index, final String[] images) {
            DiscountContentActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    LogUtils.logi(TAG, "JS调用安卓方法 点击图展示大图 000 showImages index", "" + index);

                    String imgUrl = images[index];
                    Intent intent = new Intent(DiscountContentActivity.this, ImageActivity.class);
                    intent.putExtra("url", imgUrl);
                    BaseUtils.startActivity(DiscountContentActivity.this, intent);
                }
            });
        }


        @JavascriptInterface
        public int isShowImages() {
            LogUtils.logi(TAG, "JS调用安卓方法 isShowImages");
            return 1;
        }

        @JavascriptInterface
        public String getToken() {
            LogUtils.logi(TAG, "JS调用安卓方法 getToken");
            return LoginUser.TOKEN;
        }


        @JavascriptInterface
        public void clickVote() {
            LogUtils.logi(TAG, "JS调用安卓方法 clickVote");
            if (BaseUtils.isUserLogin(DiscountContentActivity.this)) {
                Intent intent = new Intent(DiscountContentActivity.this, UserLoginActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivityForResult(intent, 327);
                overridePendingTransition(R.anim.push_left_in, R.anim.push_no);
            } else {
                UserLoginConfirmDialog userLoginConfirmDialog = new UserLoginConfirmDialog(DiscountContentActivity.this, R.style.MediaTodayDialog);
                userLoginConfirmDialog.show();
            }
        }

        @JavascriptInterface
        public void clickVote(String msg) {
            LogUtils.logi(TAG, "JS调用安卓方法 clickVote msg", msg);

            if (BaseUtils.isEmptyStr(msg)) {
                if (BaseUtils.isUserLogin(DiscountContentActivity.this)) {
                    Intent intent = new Intent(DiscountContentActivity.this, UserLoginActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    startActivityForResult(intent, 327);
                    overridePendingTransition(R.anim.push_left_in, R.anim.push_no);
                } else {
                    UserLoginConfirmDialog userLoginConfirmDialog = new UserLoginConfirmDialog(DiscountContentActivity.this, R.style.MediaTodayDialog);
                    userLoginConfirmDialog.show();
                }
            } else {
                Toast.makeText(DiscountContentActivity.this, msg, Toast.LENGTH_SHORT).show();
            }


        }
    }

    private class LoginSuccessReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("au.com.valtevio.today.login.success.ACTION")) {
                mHandler.sendEmptyMessage(71);
                LogUtils.logi("NewsContentActivity", "SaveAvatarReceiver 登录成功");
            }
        }
    }

}
