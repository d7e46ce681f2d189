package au.com.valtevio.today.activity.life;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import au.com.valtevio.today.LoginUser;
import au.com.valtevio.today.R;
import au.com.valtevio.today.activity.ImageActivity;
import au.com.valtevio.today.activity.SwipeBackActivity;
import au.com.valtevio.today.adapters.news.CommentAdapter;
import au.com.valtevio.today.beans.content.LifeBookInfoBean;
import au.com.valtevio.today.beans.content.LifeBusiInfoBean;
import au.com.valtevio.today.beans.content.LifeCarInfoBean;
import au.com.valtevio.today.beans.content.LifeDatingInfoBean;
import au.com.valtevio.today.beans.content.LifeForRentInfoBean;
import au.com.valtevio.today.beans.content.LifeJobInfoBean;
import au.com.valtevio.today.beans.content.LifeMarketInfoBean;
import au.com.valtevio.today.beans.content.LifeRentInfoBean;
import au.com.valtevio.today.beans.content.YellowInfoBean;
import au.com.valtevio.today.beans.life.LifeListBookBean;
import au.com.valtevio.today.beans.life.LifeListBusiBean;
import au.com.valtevio.today.beans.life.LifeListCarsBean;
import au.com.valtevio.today.beans.life.LifeListDatingBean;
import au.com.valtevio.today.beans.life.LifeListForRentBean;
import au.com.valtevio.today.beans.life.LifeListJobBean;
import au.com.valtevio.today.beans.life.LifeListMarketBean;
import au.com.valtevio.today.beans.life.LifeListRentBean;
import au.com.valtevio.today.beans.life.YellowListBean;
import au.com.valtevio.today.beans.news.GuideAdBean;
import au.com.valtevio.today.interfaces.LifeInfoInterface;
import au.com.valtevio.today.interfaces._IdInterface;
import au.com.valtevio.today.utils.BaseUtils;
import au.com.valtevio.today.utils.LogUtils;
import au.com.valtevio.today.utils.NewsUtils;
import au.com.valtevio.today.utils.OkHttpUtils;
import au.com.valtevio.today.utils.UserUtils;
import com.daimajia.slider.library.Indicators.PagerIndicator;
import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.daimajia.slider.library.SliderTypes.DefaultSliderView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import org.json.JSONObject;

public class LifeContentActivity extends SwipeBackActivity implements View.OnClickListener, CommentAdapter.SoftKeyBoardListener{

    private int mTid = 163;
    private String mTname = "房屋出租";
    private String mTitle;
    private String _id;

    private String status;
    private GuideAdBean mGuideAdBean;
    private GuideAdBean mPopads;

    private SliderLayout mSliderImage;

    private boolean fromYellowPage=false;
    private boolean fromAvosPush=false;
    private LifeInfoInterface lifeInfoItf;
    private JSONObject lifeInfoJson;
    private String targeturl;
    private String lifetype = "rent";
    private String lifePositionFlag = "0";
    /**
     * 初始化引导图片UI 有就显示没有就隐藏组件
     */
    private void setSliderImage(){
        if (null != mSliderImage) {
            mSliderImage.removeAllSliders();
            //添加图片
            getFieldStr(lifeInfoJson, "photo");
            if (lifeInfoItf.getPhoto()!=null){
            int length = lifeInfoItf.getPhoto().size();
            if (mTid == 171 || mTid == 173 || mTid == 6353) {
                mSliderImage.setVisibility(View.GONE);
            }else{
                mSliderImage.setVisibility((length > 0) ? View.VISIBLE : View.GONE);
            }
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("标题", mTitle);
                jsonObject.put("板块", fromYellowPage ? "黄页" : "生活");
                jsonObject.put("是否有图", (length > 0) ? "有" : "无");
                jsonObject.put("分类", mTname);
                UserUtils.recordEvent(LifeContentActivity.this, "打开帖子", jsonObject);
            } catch (Exception e) {
                LogUtils.logi("LifeContentActivity", "recordEvent e", e.getMessage());
            }

            if (length > 0) {
                if (mSliderImage.getVisibility() == View.VISIBLE) {
                    //存在图片才初始化指定器
                    if (length > 1) {
                        mSliderImage.setCustomIndicator((PagerIndicator)findViewById(R.id.custom_slider_image_indicator));
                    }
                    for (int i = 0; i < length; i++) {
                        DefaultSliderView imageSlider = new DefaultSliderView(this);
                        //加载图片
                        String path = lifeInfoItf.getPhoto().get(i);
                        if (isEmptyStr(path)) {
                            break;
                        }
                        //初始化图片滑动器
                        imageSlider
                                .image(path)
                                .setScaleType(BaseSliderView.ScaleType.CenterCrop)
                                .empty(R.drawable.icon_big_place_holder)
                                .error(R.drawable.icon_big_place_holder);
                        imageSlider.setOnSliderClickListener(new BaseSliderView.OnSliderClickListener() {
                            @Override
                            public void onSliderClick(BaseSliderView slider) {
                                Intent intent = new Intent(LifeContentActivity.this, ImageActivity.class);
                                intent.putExtra("url", slider.getBundle().get("url").toString());
                                BaseUtils.startActivity(LifeContentActivity.this, intent);
                            }
                        });
                        imageSlider.bundle(new Bundle());
                        imageSlider.getBundle().putString("url", path);
                        mSliderImage.addSlider(imageSlider);
                    }
                }

                mSliderImage.setDrawingCacheEnabled(true);
            }
            }
        }
    }

    /**
     * 对话聊天指引窗口
     */
    private void openGuideDialog(){
        final SharedPreferences sp = getSharedPreferences("novice_guide_name", Context.MODE_PRIVATE);
        if (!sp.getString("guide_open_chat","false").equals("true")) {
            final Dialog dialog = new Dialog(this, R.style.MediaTodayDialog);
            View view = LayoutInflater.from(this).inflate(R.layout.open_chat_guide_dialog, null);
            dialog.setContentView(view);
            WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
            params.height = WindowManager.LayoutParams.MATCH_PARENT;
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            dialog.getWindow().setAttributes(params);
            dialog.setCancelable(false);
            view.findViewById(R.id.open_talk_imgge).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    sp.edit().putString("guide_open_chat", "true").apply();
                }
            });
            dialog.show();
        }
    }


    private boolean openDefraudRemindDialog(){
        if (mTid == 163 || mTid == 164 || mTid == 167) {
            //租房,求租,工作
            final SharedPreferences sp = getSharedPreferences("novice_guide_name", Context.MODE_PRIVATE);
            String dialogremindtime = sp.getString(mTid + "", "");
            if (!isEmptyStr(dialogremindtime)) {
                long recordtime = Long.valueOf(dialogremindtime);
                long currenttime = System.currentTimeMillis();
                long days = (currenttime - recordtime) / (24 * 60 * 60 * 1000);
                LogUtils.logi("LifeContentActivity", "相差的天数" + days);
                if (days < 14) {
                    return false;
                }
            }

            final Dialog dialog = new Dialog(this, R.style.MediaTodayDialog);
            View view = LayoutInflater.from(this).inflate(R.layout.dialog_defraud_remind, null);
            dialog.setContentView(view);
            WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
            params.height = WindowManager.LayoutParams.MATCH_PARENT;
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            dialog.getWindow().setAttributes(params);
            dialog.setCancelable(false);
            if (mTid == 167) {
                ((ImageView) view.findViewById(R.id.iv_bg)).setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.icon_defraud_remind_job_bg));
                ((TextView) view.findViewById(R.id.tv_tips)).setText("请谨慎支付任何费用");
            } else {
                ((ImageView) view.findViewById(R.id.iv_bg)).setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.icon_defraud_remind_rent_bg));
                ((TextView) view.findViewById(R.id.tv_tips)).setText("请你在实地看房签约前不要支付任何费用");
            }
            ((TextView) view.findViewById(R.id.tv_link)).getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
            view.findViewById(R.id.iv_i_know).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    sp.edit().putString(mTid + "", System.currentTimeMillis() + "").apply();
                }
            });
            view.findViewById(R.id.tv_link).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    sp.edit().putString(mTid + "", System.currentTimeMillis() + "").apply();
                    NewsUtils.openNews(LifeContentActivity.this, "101713141975019", "0", "防诈骗");
                }
            });
            dialog.show();
            return true;
        }
        return false;
    }

    private List<_IdInterface> lifeReCommBeanList = new ArrayList<>();


    //推送时用get请求，否则用post请求
    private void okHttpLifeInfo(final Handler handler) {

        String url = fromAvosPush ? targeturl : getLifeInfoUrl();
        Request request = null;

        if (fromAvosPush) {
            request = new Request.Builder()
                    .url(url)
                    .build();
            okHttpPushClick();
        } else {
            request = new Request.Builder()
                    .url(url)
                    .post(getLifeInfoRequestBody())
                    .build();
        }
        LogUtils.logi("LifeContentActivity", "okHttpLifeInfo url", url);
        Call call = OkHttpUtils.getInstance().newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                handler.sendEmptyMessage(387);
                LogUtils.logi("LifeContentActivity", "okHttp 网络问题 获取帖子详情失败！", "");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.isSuccessful()) {
                    String result;
                    try {
                        Gson gson =new Gson();
                        lifeReCommBeanList.clear();
                        result = response.body().string();
                        //解析返回结果
                        JSONObject jsonObject = new JSONObject(result);
                        JSONObject dataobj;
                        if (fromAvosPush) {
                            //提取pushinfo内容
                            dataobj = new JSONObject(result).getJSONObject("pushinfo");
                        } else {
                            //提取data内容
                            dataobj = new JSONObject(result).getJSONObject("data");
                            int status = jsonObject.getInt("status");
                            LogUtils.logi("LifeContentActivity", "获取帖子详情 response", jsonObject.toString());
                            if (status != 200) {
                                Message message = new Message();
                                message.obj = jsonObject.getString("msg");
                                message.what = 387;
                                handler.sendMessage(message);
                                return;
                            }
                        }
                        try {
                            JSONObject object = dataobj.getJSONObject("ads_detail");
                            Type type = new TypeToken<GuideAdBean>(){}.getType();
                            mGuideAdBean = new Gson().fromJson(object.toString(), type);
                            LogUtils.logi("LifeContentActivity", "adbean  id" + mGuideAdBean.get_id());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        try {
                            JSONObject object = dataobj.getJSONObject("popads");
                            Type type = new TypeToken<GuideAdBean>(){}.getType();
                            mPopads = new Gson().fromJson(object.toString(), type);
                            LogUtils.logi("LifeContentActivity", "adbean  id" + mPopads.get_id());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        Type infotype = null;
                        Type bctype = null;
                        //提取帖子类型
                        if(mTid == 163 ){//房屋出租
                            infotype = new TypeToken<LifeRentInfoBean>(){}.getType();
                            bctype = new TypeToken<List<LifeListRentBean>>() {}.getType();
                        } else if(mTid == 164 ){//房屋求租
                            infotype = new TypeToken<LifeForRentInfoBean>(){}.getType();
                            bctype = new TypeToken<List<LifeListForRentBean>>() {}.getType();
                        } else if(mTid == 167 ){//招工找工
                            infotype = new TypeToken<LifeJobInfoBean>(){}.getType();
                            bctype = new TypeToken<List<LifeListJobBean>>() {}.getType();
                        } else if(mTid == 281 ){//公司信息
                            infotype = new TypeToken<LifeBusiInfoBean>(){}.getType();
                            bctype = new TypeToken<List<LifeListBusiBean>>() {}.getType();
                        } else if(mTid == 171 ){//跳蚤市场
                            infotype = new TypeToken<LifeMarketInfoBean>(){}.getType();
                            bctype = new TypeToken<List<LifeListMarketBean>>() {}.getType();
                        } else if(mTid == 172 ){//二手汽车
                            infotype = new TypeToken<LifeCarInfoBean>(){}.getType();
                            bctype = new TypeToken<List<LifeListCarsBean>>() {}.getType();
                        } else if(mTid == 173 ){
                            infotype = new TypeToken<LifeBookInfoBean>(){}.getType();
                            bctype = new TypeToken<List<LifeListBookBean>>() {}.getType();
                        } else if(mTid == 177 ){//聚会交友
                            infotype = new TypeToken<LifeDatingInfoBean>(){}.getType();
                            bctype = new TypeToken<List<LifeListDatingBean>>() {}.getType();
                        }else if (fromYellowPage) {//黄页
                            infotype = new TypeToken<YellowInfoBean>(){}.getType();
                            bctype = new TypeToken<List<YellowListBean>>() {}.getType();
                        }

                        lifeInfoJson = dataobj.getJSONObject("info");
                        lifeInfoItf = gson.fromJson(lifeInfoJson.toString(), infotype);
                        if (lifeInfoItf!=null) {
                            handler.sendEmptyMessage(375);
                        }
                        if(!fromYellowPage){
                            OkHttpUtils.addListRows(lifeReCommBeanList, result, "recommend", bctype,"LifeContentActivity",fromAvosPush);
                        }
                        if(mTid!=163){
                            addBeanRows(result, "comment");
                        }

                        //请求成功
                        handler.sendEmptyMessage(374);

                    } catch (Exception e) {
                        handler.sendEmptyMessage(387);
                        LogUtils.logi("LifeContentActivity", "获取帖子详情失败 e", e.getMessage());
                    }
                } else {
                    handler.sendEmptyMessage(387);
                    LogUtils.logi("LifeContentActivity", "获取帖子详情失败");
                }
            }
        });

    }



    private String getLifeInfoUrl(){
        return fromYellowPage?"http://app.chinesetoday.cn/yellowpage/detail/":
                "http://app.chinesetoday.cn/bread/detail/";
    }

    private RequestBody getLifeInfoRequestBody(){
        //_id不能为null
        if(_id == null)
            _id = "";
        String avoid = "0";
        //确认用户新手引导中已打开聊天窗
        final SharedPreferences guidesp = getSharedPreferences("novice_guide_name", Context.MODE_PRIVATE);
        //1 检测是否新手引导打开聊天窗口 2检测时间是否大于2周
        if (guidesp.getString("guide_open_chat", "false").equals("true") && (mTid == 163 || mTid == 164 || mTid == 167)) {
            //租房,求租,工作
            final SharedPreferences sp = getSharedPreferences("novice_guide_name", Context.MODE_PRIVATE);
            String dialogremindtime = sp.getString(mTid + "", "");
            if (!isEmptyStr(dialogremindtime)) {
                long recordtime = Long.valueOf(dialogremindtime);
                long currenttime = System.currentTimeMillis();
                long days = (currenttime - recordtime) / (24 * 60 * 60 * 1000);
                LogUtils.logi("LifeContentActivity", "相差的天数" + days);
                if (days < 14) {
                    avoid = "1";
                }
            }else {
                avoid = "1";
            }

        }

        RequestBody requestBody;
        if (fromYellowPage) {
            requestBody = new FormBody.Builder()
                    .add("id", _id)
                    .add("token", LoginUser.TOKEN)
                    .add("flag",lifePositionFlag)
                    .add("sbID",BaseUtils.getImei(this))
                    .add("version","490")
                    .add("avoid", avoid)
                    .build();
        } else {
            requestBody = new FormBody.Builder()
                    .add("id", _id)
                    .add("type",lifetype)
                    .add("token", LoginUser.TOKEN)
                    .add("flag",lifePositionFlag)
                    .add("sbID",BaseUtils.getImei(this))
                    .add("version","490")
                    .add("avoid", avoid)
                    .build();
        }

        return requestBody;
    }

}
