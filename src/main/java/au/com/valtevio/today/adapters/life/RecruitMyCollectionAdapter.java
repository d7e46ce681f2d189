/*
 * Shows a list of saved LifeKeepBean items. Each row has a Glide-loaded image, a title, a
 * formatted change time, a source name and an icon that opens a menu. The adapter builds one
 * PopupWindow in its constructor and reuses it for every row. Tapping a row's icon runs a
 * popAction holding that row's position; it measures the icon's screen position and calls showPop,
 * which rebinds the menu's click handlers for that position each time. The share entry passes the
 * item's title, first photo and path to ShareUtils.umengShare with umShareListener. A successful
 * share, or a cancel on QQ or QZONE, then posts the login token through OkHttp in
 * okHttpShareUpTopics, whose reply is only logged.
 */
package au.com.valtevio.today.adapters.life;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import au.com.valtevio.today.LoginUser;
import au.com.valtevio.today.R;
import au.com.valtevio.today.beans.life.LifeKeepBean;
import au.com.valtevio.today.utils.BaseUtils;
import au.com.valtevio.today.utils.LogUtils;
import au.com.valtevio.today.utils.OkHttpUtils;
import au.com.valtevio.today.utils.ShareUtils;

import com.bumptech.glide.Glide;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * @Description: 新闻 收藏适配器
 */
public class RecruitMyCollectionAdapter extends BaseAdapter {

    /**
     * TAG
     */
    public static final String TAG = "RecruitMyCollectionAdapter";
    /**
     * lifeKeepBeanList
     */
    private List<LifeKeepBean> lifeKeepBeanList = new ArrayList<>();
    /**
     * mContext
     */
    private Context mContext;

    //pop 弹框
    /**
     * popupWindow
     */
    private PopupWindow popupWindow;
    /**
     * btn_pop_close
     */
    private ImageView btn_pop_close;

    /**
     * RecruitMyCollectionAdapter
     *
     * @param context
     * @param lifeKeepBeans
     */
    public RecruitMyCollectionAdapter(Context context, List<LifeKeepBean> lifeKeepBeans) {
        // The list reference is kept as passed, not copied, so later changes the caller makes to
        // that list show up here. mContext is cast to Activity when sharing, so it must be an
        // Activity for the share entry to work.
        mContext = context;
        lifeKeepBeanList = lifeKeepBeans;

        //pop 弹出菜单
        initPopWindow();
    }

    @Override
    public int getCount() {
        // The row count is the list size, so a null list passed to the constructor throws here.
        return lifeKeepBeanList.size();
    }

    @Override
    public Object getItem(int position) {
        return lifeKeepBeanList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the row id, so an id follows the row slot, not the item.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The position indexes the list directly; there are no header or extra rows.
        LifeKeepBean lifeKeepBean = lifeKeepBeanList.get(position);
        ViewHolder viewHolder = null;

        // A new row is inflated, and its child views cached in a ViewHolder tag, only when the
        // ListView has no view to reuse; otherwise the holder stored at inflation is read back
        // from the tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_list_favorite_news,
                    parent, false);
            viewHolder = new ViewHolder();
            viewHolder.image = (ImageView) convertView.findViewById(R.id.image);
            viewHolder.title = (TextView) convertView.findViewById(R.id.title);
            viewHolder.date = (TextView) convertView.findViewById(R.id.date);
            viewHolder.tname = (TextView) convertView.findViewById(R.id.source);
            //右边 popicon 弹出菜单
            viewHolder.popicon = (ImageView) convertView.findViewById(R.id.popicon);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        viewHolder.title.setText(lifeKeepBean.getTitle());
        viewHolder.date.setText(BaseUtils.formatMillisTimeUpdate(lifeKeepBean.getChanged()));
        viewHolder.tname.setText(lifeKeepBean.getSource_name());
        try {
            // get(0) throws when the photo list is empty or null. The catch then clears any Glide
            // request still pending on this recycled image view, so an older row's picture cannot
            // land here, and shows the default image.
            Glide.with(mContext)
                    .load(lifeKeepBean.getPhoto().get(0))
                    .placeholder(R.drawable.base_load_default_img)
                    .error(R.drawable.base_load_default_img)
                    .centerCrop()
                    .into(viewHolder.image);

        } catch (Exception e) {
            Glide.clear(viewHolder.image);
            viewHolder.image.setImageResource(R.drawable.base_load_default_img);
        }

        //右边 popicon 弹出菜单
        viewHolder.popicon.setOnClickListener(new popAction(position));
        // The icon listener set just above is replaced on every bind, so a recycled row opens the
        // menu for its current position, not the one it was first inflated for.
        return convertView;
    }

    /**
     * ViewHolder
     */
    private class ViewHolder {
        /**
         * The holder caches the row's child views so findViewById runs once per inflated row, not
         * once per bind.
         */
        ImageView image;
        TextView title;
        TextView date;
        TextView tname;

        //右边 popicon 弹出菜单
        ImageView popicon;
    }


    /**
     * popAction
     */
    public class popAction implements View.OnClickListener {

        /**
         * The position is captured at bind time; showPop uses it to pick the list item when
         * sharing.
         */
        int position;

        public popAction(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            // getLocationOnScreen fills the icon's top-left corner in screen pixels; an icon at
            // (40, 900) gives x=40 and y=900.
            int[] location = new int[2];
            v.getLocationOnScreen(location);
            int x = location[0];
            int y = location[1];
            // With Gravity.NO_GRAVITY in showPop, these coordinates put the popup's top-left
            // corner on the icon's top-left corner, so the menu opens over the icon.
            showPop(v, x, y, position);
        }
    }

    /**
     * initPopWindow pop 弹出菜单
     */
    private void initPopWindow() {
        // The layout is inflated with a null parent because it becomes the popup's content view;
        // WRAP_CONTENT then sizes the window to that layout.
        View popView = LayoutInflater.from(mContext).inflate(R.layout.list_item_pop, null);

        popupWindow = new PopupWindow(popView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        // A non-null background lets setOutsideTouchable dismiss the popup on older Android
        // releases.
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT)); // 设置背景透明

        popupWindow.setAnimationStyle(R.style.PopMenuAnimation);//设置动画

        // The close button is looked up once here; its click handler is attached in showPop.
        btn_pop_close = (ImageView) popView.findViewById(R.id.btn_pop_close);

    }

    /**
     * showPop
     *
     * @param parent
     * @param x
     * @param y
     * @param postion
     */
    public void showPop(View parent, int x, int y, final int postion) {

        // The single shared popup is shown first and then made focusable and outside-touchable;
        // update() applies those settings to the window that is already on screen.
        popupWindow.showAtLocation(parent, Gravity.NO_GRAVITY, x, y);// 显示PopupWindow
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.update();

        if (popupWindow.isShowing()) {

        }

        //已读
        LinearLayout read = (LinearLayout) popupWindow.getContentView().findViewById(R.id.ll_pop_read);
        // Handlers are attached on every showPop call and replace the previous ones, so each entry
        // acts on the position of the last icon tapped. The read and favorite entries only dismiss
        // the menu.
        read.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // 消失popupwindow
                popupWindow.dismiss();
            }
        });

        //收藏
        LinearLayout favorite = (LinearLayout) popupWindow.getContentView().findViewById(R.id.ll_pop_favorite);
        favorite.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // 消失popupwindow
                popupWindow.dismiss();
            }
        });

        //分享
        LinearLayout share = (LinearLayout) popupWindow.getContentView().findViewById(R.id.ll_pop_share);
        share.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // 消失popupwindow
                popupWindow.dismiss();

                // The item is read from the current list at click time, using the position
                // captured when the menu was opened.
                LifeKeepBean lifeKeepBean = lifeKeepBeanList.get(postion);
                // The image argument falls back to "" when the item has no photos, and the
                // description argument is always "".
                if (lifeKeepBean != null) {
                    //友盟分享
                    ShareUtils.umengShare(((Activity) mContext), umShareListener,
                            lifeKeepBean.getTitle(), "",
                            (lifeKeepBean.getPhoto() != null && !lifeKeepBean.getPhoto().isEmpty())
                                    ? lifeKeepBean.getPhoto().get(0) : "",
                            lifeKeepBean.getPath());
                }
            }
        });

        //关闭
        btn_pop_close.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // 消失popupwindow
                popupWindow.dismiss();
            }
        });
    }

    /**
     * umShareListener 友盟分享
     */
    private UMShareListener umShareListener = new UMShareListener() {
        // All share calls from this adapter use this listener. Its callbacks log, show toasts
        // through mContext, and in two cases send the share report.
        @Override
        public void onStart(SHARE_MEDIA share_media) {
            LogUtils.logi(TAG, "onStart 开始分享 platform", share_media + "");
        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            LogUtils.logi(TAG, "onResult 分享成功 platform", platform + "");

            // A successful share shows a toast and then starts the report request.
            Toast.makeText(mContext, "分享成功", Toast.LENGTH_SHORT).show();

            //上报分享
            okHttpShareUpTopics();
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            if (t != null) {
                LogUtils.logi(TAG, "onError 分享失败 throw" + t.getMessage());

                String code = t.getMessage();
                // The error is matched on its message text. A message containing both "错误码" and
                // "2008" gets the not-installed toast; any other message, a null message or a null
                // throwable gets the generic failure toast.
                if (code != null && (code.contains("错误码") && code.contains("2008"))) {
                    Toast.makeText(mContext, "没有安装应用", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(mContext, "分享失败", Toast.LENGTH_SHORT).show();
                }

            } else {
                Toast.makeText(mContext, "分享失败", Toast.LENGTH_SHORT).show();
            }

        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            Toast.makeText(mContext, "分享取消", Toast.LENGTH_SHORT).show();
            LogUtils.logi(TAG, "onCancel 分享取消 platform", platform + "");

            // A cancel reported for QQ or QZONE still sends the share report; cancels on other
            // platforms do not.
            if (SHARE_MEDIA.QQ.equals(platform) || SHARE_MEDIA.QZONE.equals(platform)) {
                //上报分享
                okHttpShareUpTopics();
            }
        }
    };

    /**
     * 分享（topics）后上报，奖励置顶次数
     */
    private void okHttpShareUpTopics() {
        //参数构建
        RequestBody requestBody = new FormBody.Builder()
                .add("token", LoginUser.TOKEN)
                .build();
        //请求地址
        Request request = new Request.Builder()
                .url("https://app.portal.example/share/topic/")
                .post(requestBody)
                .build();
        // The form carries only the token read from LoginUser.TOKEN at the moment of the call.
        LogUtils.logi(TAG, "okHttpShareUpTopic url", "https://app.portal.example/share/topic/");

        // enqueue runs the request on OkHttp's worker threads, so these callbacks run off the main
        // thread; they only log and touch no views.
        Call call = OkHttpUtils.getInstance().newCall(request);
        call.enqueue(new Callback() {
            //请求失败
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtils.logi(TAG, "网络问题 奖励置顶次数失败！", "");
            }

            //请求成功
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                //判断是否请求成功
                if (response.isSuccessful()) {
                    try {
                        // body().string() reads the body and closes it. The reply is parsed as
                        // JSON only to be logged, and a body that is not JSON lands in the catch.
                        String resultStr = response.body().string();
                        JSONObject resulJson = new JSONObject(resultStr);
                        LogUtils.logi(TAG, "奖励置顶次数 resultjson", resulJson.toString());

                    } catch (Exception e) {
                        LogUtils.logi(TAG, "奖励置顶次数失败 e", e.getMessage());
                    }
                } else {
                    LogUtils.logi(TAG, "奖励置顶次数失败");
                    // On a reply that is not successful the body is never read, so it is closed
                    // here.
                    if (response.body() != null) {
                        response.body().close();
                    }
                }
            }
        });
    }

}
