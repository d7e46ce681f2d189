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

public class NewsContentActivity extends SwipeBackActivity implements AdapterView.OnItemClickListener,
        CommentAdapter.SoftKeyBoardListener {

    private String _id;
    private String tabName;
    private String title;

    // 语音播报
    private TextToSpeech textToSpeech; // TTS对象
    private ImageView viocePlay;

    private InputMethodManager inputManager;//软键盘管理类
    public TextView etContent;

    private List<CommentBean> commentBeanList = new ArrayList<>();

    private CommentAdapter commentAdapter;
    public CommentPopupWindow replypopupWindow;
    private int mReplyPosition = -1;

    private RelativeLayout m_rl_head_ad;//头部广告栏
    private GuideAdBean mGuideAdBean;
    private ProgressDialog progressDialog;


    private void initTts(final String text) {
        Pattern pattern = Pattern.compile("<.+?>", Pattern.DOTALL);//定义正则表达式
        Matcher matcher = pattern.matcher(text);//匹配文本中符合上面pattern的字符串
        String maText = matcher.replaceAll("");
        maText = maText.trim();

        // 去除各类括号
        String regEx = "[{}【】｛｝]";
        Pattern p = Pattern.compile(regEx);
        Matcher m = p.matcher(maText);
        maText = m.replaceAll("").trim();

        final String textNew = maText;
        LogUtils.logi("NewsContentActivity", "语音播报 initTts textNew");
        if (textToSpeech == null) {
            textToSpeech = new TextToSpeech(this, new TextToSpeech.OnInitListener() {
                @Override
                public void onInit(int status) {
                    if (status == TextToSpeech.SUCCESS) {
                        int result = textToSpeech.setLanguage(Locale.CHINA);
                        if (result == TextToSpeech.LANG_MISSING_DATA
                                || result == TextToSpeech.LANG_NOT_SUPPORTED) {
                            Toast.makeText(NewsContentActivity.this, "不支持语音播报", Toast.LENGTH_SHORT).show();
                        }

                        viocePlay.setImageResource(R.drawable.voice_on);
                        textToSpeech.speak(textNew, TextToSpeech.QUEUE_FLUSH, null);

                        // 设置监听回调
                        textToSpeech.setOnUtteranceProgressListener(new UtteranceProgressListener() {

                            @Override
                            public void onStart(final String utteranceId) {
                                LogUtils.logi("NewsContentActivity", "语音播报开始 TextToSpeech utteranceId", utteranceId);
                            }

                            @Override
                            public void onDone(final String utteranceId) {
                                LogUtils.logi("NewsContentActivity", "语音播报结束 TextToSpeech onDone");

                                textToSpeech.stop();
                                textToSpeech.shutdown();
                            }

                            @Override
                            public void onError(final String utteranceId) {
                                textToSpeech.stop();
                                textToSpeech.shutdown();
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
            return;
        } else {
            m_rl_head_ad.setVisibility(View.VISIBLE);
        }

        View convertView;
        if (mGuideAdBean.getShowtype().equals("5097")) {
            convertView = getLayoutInflater().inflate(R.layout.item_list_ads_big_thumbnail, m_rl_head_ad, false);
            if (mGuideAdBean.get_id().equals("0")) {
                convertView.findViewById(R.id.title_lv).setVisibility(View.GONE);
            }
            ImageView image = (ImageView) convertView.findViewById(R.id.imageAds);
            TextView title = (TextView) convertView.findViewById(R.id.ads_title);
            Glide.with(this).load(GlideManager.getGlideUrl(this, mGuideAdBean.getPhoto()))
                    .placeholder(R.drawable.base_load_default_list_banner)
                    .error(R.drawable.base_load_default_list_banner)
                    .fitCenter()
                    .into(image);
            title.setText(mGuideAdBean.getTitle());
        } else {
            convertView = getLayoutInflater().inflate(R.layout.news_content_head_ad, m_rl_head_ad, false);
            ImageView iv_ad = (ImageView) convertView.findViewById(R.id.iv_ad);
            TextView tv_title = (TextView) convertView.findViewById(R.id.tv_title);
            TextView tv_description = (TextView) convertView.findViewById(R.id.tv_description);
            tv_title.setText(mGuideAdBean.getTitle());
            tv_description.setText(mGuideAdBean.getDescription());
            Glide.with(this).load(mGuideAdBean.getPhoto())
                    .placeholder(R.drawable.base_load_default_img)
                    .error(R.drawable.base_load_default_img)
                    .into(iv_ad);
        }

        if (convertView != null) {
            convertView.setOnClickListener(new GuideAdListener());
            m_rl_head_ad.removeAllViews();
            m_rl_head_ad.addView(convertView);
        } else {
            m_rl_head_ad.setVisibility(View.GONE);
        }
    }


    //-------------------------------------------广告-------------------------------------//
    class GuideAdListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            String showtype = mGuideAdBean.getShowtype();

            if (showtype.equals("5096") || showtype.equals("5097")) {
                try {
                    if (Uri.parse(mGuideAdBean.getUrl()).getHost().contains("news-portal.example")
                            || Uri.parse(mGuideAdBean.getUrl()).getHost().contains("news-mirror.example")) {
                        // 打开导读新闻汇总
                        NewsUtils.openGuideNews(NewsContentActivity.this, mGuideAdBean.getUrl());
                    } else {
                        // 打开广告文章
                        NewsUtils.openActive(NewsContentActivity.this, mGuideAdBean.get_id(),
                                mGuideAdBean.getUrl(), mGuideAdBean.getTitle());
                    }

                } catch (Exception e) {
                    LogUtils.logi("NewsContentActivity", " GuideAdListener error");
                }

            } else {
                // 打开导读新闻汇总
                NewsUtils.openGuideNews(NewsContentActivity.this, mGuideAdBean.getUrl());
            }
        }
    }


    //-------------------------------------评论---------------------------------------//
    @Override
    public void showKeyboard(int position) {
        mReplyPosition = position;
        // 首先创建一个弹出窗口，并显示它

        if (replypopupWindow == null) {
            replypopupWindow = new CommentPopupWindow(this, new CommentPopupWindow.OnSendListener() {
                @Override
                public void onSend(String content) {
                    if (!TextUtils.isEmpty(content)) {
                        if (BaseUtils.isUserLogin(NewsContentActivity.this)) {
                            String commentTxt = replypopupWindow.getEditText();
                            okHttpCommentReply(mHandler, commentTxt);
                            replypopupWindow.dismiss();

                        } else {
                            new UserLoginConfirmDialog(NewsContentActivity.this, R.style.MediaTodayDialog).show();
                        }
                    } else {
                        Toast.makeText(NewsContentActivity.this, "内容为空", Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }

        // 回复评论时弹出软键盘
        CommentPopupWindow.showSoftInputFromWindow(NewsContentActivity.this);
        replypopupWindow.showAtLocation(findViewById(R.id.news_content_head_layout),
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    private void okHttpCommentReply(final Handler handler, final String subject) {
        hideKeyboard();
        if (mReplyPosition != -1) {
            final CommentBean bean = commentBeanList.get(mReplyPosition);
            String cid = bean.get_iid();

            RequestBody requestBody = new FormBody.Builder()
                    .add("token", LoginUser.TOKEN)
                    .add("nid", _id)
                    .add("uname", LoginUser.LOGIN_USER_BEAN.getNickyname())
                    .add("pid", cid)
                    .add("cid", cid)
                    .add("subject", subject)
                    .add("ip", BaseUtils.getIp(NewsContentActivity.this))
                    .add("device", BaseUtils.getDeviceName())
                    .build();

            Request request = new Request.Builder()
                    .url("http://app.news-portal.example/comment/news/")
                    .post(requestBody)
                    .build();

            Call call = OkHttpUtils.getInstance().newCall(request);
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
                            LogUtils.logi("NewsContentActivity", "发布评论成功 resultData 1111", new JSONObject(resultStr).toString());

                            try {
                                // 记录发布评论事件
                                JSONObject eventObject = new JSONObject();
                                eventObject.put("当前城市", TidUtils.getCityNameByTid(CityEnum.CURRENT_CITY_TID));
                                eventObject.put("新闻频道", tabName);
                                eventObject.put("新闻标题", title);
                                UserUtils.recordEvent(NewsContentActivity.this, "发布新闻评论", eventObject);
                            } catch (Exception e) {
                                LogUtils.logi("NewsContentActivity", "recordEvent e", e.getMessage());
                            }

                            if (bean.getChlids() != null && !bean.getChlids().isEmpty()) {
                                CommentBean.ChlidsEntity entity = new CommentBean.ChlidsEntity();
                                entity.setSubject(subject);
                                entity.setName(LoginUser.LOGIN_USER_BEAN.getNickyname());
                                bean.getChlids().add(0, entity);

                                try {
                                    String rpnums = (Integer.parseInt(bean.getRpnums()) + 1) + "";
                                    bean.setRpnums(rpnums);
                                } catch (Exception e) {
                                    LogUtils.logi("NewsContentActivity", "rpnums error");
                                }
                            } else {
                                if (null == bean.getChlids()) {
                                    List<CommentBean.ChlidsEntity> list = new ArrayList<CommentBean.ChlidsEntity>();
                                    bean.setChlids(list);
                                }
                                bean.getChlids().clear();
                                CommentBean.ChlidsEntity entity = new CommentBean.ChlidsEntity();
                                entity.setSubject(subject);
                                entity.setName(LoginUser.LOGIN_USER_BEAN.getNickyname());
                                bean.getChlids().add(entity);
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

    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        if (imm.isActive()) {
            imm.toggleSoftInput(InputMethodManager.HIDE_IMPLICIT_ONLY, 0);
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
            params.gravity = Gravity.CENTER;
            progressDialog.getWindow().setAttributes(params);
        }
        progressDialog.show();
    }

    private void replySuccess() {
        Toast.makeText(NewsContentActivity.this, "评论成功！", Toast.LENGTH_SHORT).show();
        mReplyPosition = -1;
        if (commentAdapter != null) {
            commentAdapter.refrestListData(commentBeanList);
        }
        if (inputManager == null) {
            inputManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        }
        if (replypopupWindow != null) {
            replypopupWindow.setEditText();
        }
        // 隐藏软键盘
        if (inputManager.isActive(etContent)) {
            inputManager.hideSoftInputFromWindow(etContent.getWindowToken(), 2);
        }
    }


    //--------------------------------------专题-----------------------------------------//
    /**
     * (JS调用安卓)
     * <p>
     * 作为参数的接口
     */
    public class SydneyToday {
        private final static String TAG = "SydneyToday";

        public SydneyToday() {
            LogUtils.logi(TAG, "SydneyToday 构造");
        }

        /**
         * 点击展示大图 index图片索引
         */
        @JavascriptInterface
        public void showImages(final int index, final String[] images) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    LogUtils.logi(TAG, "JS调用安卓方法 点击图展示大图 000 showImages index", index + "");
                    String imgUrl = images[index];
                    Intent intent = new Intent(NewsContentActivity.this, ImageActivity.class);
                    intent.putExtra("url", imgUrl);
                    BaseUtils.startActivity(NewsContentActivity.this, intent);
                }
            });
        }

        /**
         * 是否支持点击展示大图
         */
        @JavascriptInterface
        public int isShowImages() {
            LogUtils.logi(TAG, "JS调用安卓方法 isShowImages");
            return 1;
        }


        /**
         * 获取Token
         */
        @JavascriptInterface
        public String getToken() {
            LogUtils.logi(TAG, "JS调用安卓方法 getToken");
            return LoginUser.TOKEN;
        }

        /**
         * 调用安卓 参与投票
         */
        @JavascriptInterface
        public void clickVote() {
            LogUtils.logi(TAG, "JS调用安卓方法 clickVote");
            if (BaseUtils.isUserLogin(NewsContentActivity.this)) {
                Intent intent = new Intent(NewsContentActivity.this, UserLoginActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivityForResult(intent, 327);
                overridePendingTransition(R.anim.push_left_in, R.anim.push_no);

            } else {
                new UserLoginConfirmDialog(NewsContentActivity.this, R.style.MediaTodayDialog).show();
            }
        }

        /**
         * 调用安卓 参与投票
         */
        @JavascriptInterface
        public void clickVote(String msg) {
            LogUtils.logi(TAG, "JS调用安卓方法 clickVote msg", msg);
            if (BaseUtils.isEmptyStr(msg)) {
                if (BaseUtils.isUserLogin(NewsContentActivity.this)) {
                    Intent intent = new Intent(NewsContentActivity.this, UserLoginActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    startActivityForResult(intent, 327);
                    overridePendingTransition(R.anim.push_left_in, R.anim.push_no);

                } else {
                    new UserLoginConfirmDialog(NewsContentActivity.this, R.style.MediaTodayDialog).show();
                }
            } else {
                Toast.makeText(NewsContentActivity.this, msg, Toast.LENGTH_SHORT).show();
            }

        }


    }


    /**
     * 用于登陆广播事件接收
     */
    private class LoginSuccessReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("au.com.valtevio.today.login.success.ACTION")) {
                mHandler.sendEmptyMessage(71);
                LogUtils.logi("NewsContentActivity", "SaveAvatarReceiver 登录成功");
            }
        }
    }
}
