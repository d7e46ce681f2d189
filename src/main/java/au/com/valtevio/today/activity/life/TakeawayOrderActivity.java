/*
 * Shows a placed takeaway order from mTakeawayOrderBean and mTakeawayStoreDetailBean: one row per
 * dish, the send fee, a computed total and the delivery contact. Alongside the visible page it
 * inflates an offscreen card with store details and dish names. getBitmapByView renders that card
 * to a bitmap, which is either shared through ShareUtils or written by savePic as a PNG and
 * registered with the media store. Sending to the contact instead renders the visible m_scrollView
 * and caches that bitmap and its saved path in static fields for ChatUtils.sendOrderChat;
 * onDestroy clears them. Two boolean flags, sendContcatFlag and isSavepic, stop repeated sends and
 * overlapping saves.
 */
package au.com.valtevio.today.activity.life;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import au.com.valtevio.today.MainActivity;
import au.com.valtevio.today.R;
import au.com.valtevio.today.UserLoginConfirmDialog;
import au.com.valtevio.today.beans.life.TakeawayMenuBean;
import au.com.valtevio.today.beans.life.TakeawayOrderBean;
import au.com.valtevio.today.utils.BaseUtils;
import au.com.valtevio.today.utils.ChatUtils;
import au.com.valtevio.today.utils.LogUtils;
import au.com.valtevio.today.utils.ShareUtils;
import au.com.valtevio.today.utils.UserUtils;

import com.bumptech.glide.Glide;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;

/**
 * 外卖订单页面
 */
public class TakeawayOrderActivity extends TakeawayBaseActivity implements View.OnClickListener {
    private String TAG = "TakeawayOrderActivity";
    private LinearLayout m_ll_orders;
    private TextView m_tv_send_contact;
    private TextView m_tv_order_send_price;
    private TextView m_tv_contact;
    private TextView m_tv_phone;
    private TextView m_tv_address;
    private TextView m_tv_order_total_price;
    private TextView m_tv_save;

    private ScrollView m_sv_scrollview;
    private TextView m_tv_weixin;
    private TextView m_tv_message;
    private ImageView m_iv_share;
    private final Handler mHandler = new Handler();
    /**
     * Blocks repeated sends to the contact: the first logged-in tap sets it to false, and only
     * onResume sets it back to true.
     */
    private boolean sendContcatFlag = true;
    /**
     * Static, so the rendered order picture outlives a single click and is reused by later sends.
     * onDestroy resets both it and mOrderBitmapPath, so a later order page does not pick up this
     * one.
     */
    public static Bitmap mOrderBitmap;
    public static String  mOrderBitmapPath = "";
    private TextView m_tv_sv_order_time;
    /**
     * Re-entry guard for savePic. It is false while a save is under way and is set back to true on
     * every path out of that block, so a call made while it is false writes nothing and returns
     * "".
     */
    private boolean isSavepic = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initComponent, because initComponent finds all of its
        // views in it.
        super.setBaseContentView(R.layout.activity_takeaway_order);
        super.setOrderLayoutBottom(true);
        initComponent();
    }


    private void initComponent(){
        m_ll_orders = (LinearLayout) findViewById(R.id.ll_orders);
        m_tv_send_contact = (TextView) findViewById(R.id.tv_send_contact);
        m_tv_send_contact.setOnClickListener(this);
        m_tv_order_send_price = (TextView) findViewById(R.id.tv_order_send_price);
        findViewById(R.id.iv_back).setOnClickListener(this);
        m_tv_contact = (TextView) findViewById(R.id.tv_contact);
        m_tv_phone = (TextView) findViewById(R.id.tv_phone);
        m_tv_address = (TextView) findViewById(R.id.tv_address);
        m_tv_order_total_price = (TextView) findViewById(R.id.tv_order_total_price);
        m_tv_save = (TextView) findViewById(R.id.tv_save);
        m_tv_save.setOnClickListener(this);
        m_iv_share = (ImageView) findViewById(R.id.iv_share);
        m_iv_share.setOnClickListener(this);

        m_iv_coll.setVisibility(View.INVISIBLE);

        // Order rows and totals are filled first, then head info, then the offscreen card, and the
        // share guide dialog is shown last over the finished page.
        initOrderDetail();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        setBaseHeadInfo();
        initScreenShotData();

        //弹出分享引导对话框
        openShareGuideDialog();
    }

    /**
     * 外卖截图初始化截图中显示的门店数据
     */
    private void initScreenShotData(){
        // Inflated with no parent and never added to the window, so the card has no size of its
        // own. getBitmapByView measures and lays it out before drawing it.
        View view = getLayoutInflater().inflate(R.layout.activity_takeaway_screen_shot,null);
        m_sv_scrollview = (ScrollView) view.findViewById(R.id.scrollview1);
        TextView tv_sv_name= (TextView) view.findViewById(R.id.tv_sv_name);
        TextView tv_sv_dishes= (TextView) view.findViewById(R.id.tv_sv_dishes);
        ImageView iv_sv_logo= (ImageView) view.findViewById(R.id.iv_sv_logo);
        TextView tv_sv_location= (TextView) view.findViewById(R.id.tv_sv_location);
        TextView tv_sv_work_cycle= (TextView) view.findViewById(R.id.tv_sv_work_cycle);
        TextView tv_sv_work_time= (TextView) view.findViewById(R.id.tv_sv_work_time);
        TextView tv_sv_contact= (TextView) view.findViewById(R.id.tv_sv_contact);
        TextView tv_sv_phone= (TextView) view.findViewById(R.id.tv_sv_phone);
        TextView tv_sv_weixin= (TextView) view.findViewById(R.id.tv_sv_weixin);
        TextView tv_sv_aboutme= (TextView) view.findViewById(R.id.tv_sv_aboutme);
        LinearLayout ll_sv_order_details= (LinearLayout) view.findViewById(R.id.ll_sv_order_details);
        m_tv_sv_order_time = (TextView) view.findViewById(R.id.tv_sv_order_time);

        try {
            //加载门店logo
            if (mTakeawayStoreDetailBean.getPhoto()!=null&&mTakeawayStoreDetailBean.getPhoto().size()>0) {
                LogUtils.logi(TAG,"storeurl"+mTakeawayStoreDetailBean.getPhoto().get(0));

                Glide.with(this)
                        .load(mTakeawayStoreDetailBean.getPhoto().get(0))
                        .placeholder(R.drawable.user_center_bg)
                        .error(R.drawable.user_center_bg)
                        .fitCenter()
                        .into(iv_sv_logo);
            }

        } catch (Exception e) {
            LogUtils.logi(TAG,"logo 图 加载失败");
            e.printStackTrace();
        }
        // Any exception while filling the text is only logged and ends this block, so the fields
        // after the failing call stay as the layout left them.
        try{
            tv_sv_name.setText(mTakeawayStoreDetailBean.getTitle());
            tv_sv_dishes.setText(getFiledValue(MainActivity.lifeVidJson,DISHKEY,mTakeawayStoreDetailBean.getDishes()));
            tv_sv_location.setText(mTakeawayStoreDetailBean.getAddress());
            tv_sv_work_cycle.setText(getFiledValue(MainActivity.lifeVidJson,WORKCYCLEKEY,mTakeawayStoreDetailBean.getSell_cycle()));
            tv_sv_work_time.setText(mTakeawayStoreDetailBean.getBegin()+"-"+mTakeawayStoreDetailBean.getEnd());
            tv_sv_contact.setText(mTakeawayStoreDetailBean.getContact());
            tv_sv_phone.setText(mTakeawayStoreDetailBean.getMobile());
            tv_sv_weixin.setText(mTakeawayStoreDetailBean.getWeixin());
            tv_sv_aboutme.setText(mTakeawayStoreDetailBean.getAboutme());
            // When the order has dishes, each ordered dish name gets its own centred 14sp row with
            // a 20dp top margin; three ordered dishes give three rows.
            if(!mTakeawayOrderBean.getmOrderDetailList().isEmpty()) //订单中有菜品时显示订单的菜品名
            for (int i =0;i<mTakeawayOrderBean.getmOrderDetailList().size();i++) {
                TextView textView = new TextView(this);
                LinearLayout.LayoutParams tv_lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                tv_lp.topMargin = BaseUtils.dip2px(this,20);
                tv_lp.gravity = Gravity.CENTER;
                textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                textView.setTextColor(ContextCompat.getColor(this, R.color.text_second_color));
                textView.setText(mTakeawayOrderBean.getmOrderDetailList().get(i).getName());
                textView.setLayoutParams(tv_lp);
                LogUtils.logi(TAG,"点餐名称"+mTakeawayOrderBean.getmOrderDetailList().get(i).getName());
                ll_sv_order_details.addView(textView);
            }else{

                //否则菜单超过三个菜时显示菜单的前三个菜
                int i=0;
                // Falls back to menu titles only when the menu has more than three rows, and then
                // shows exactly the first three. With 5 rows three titles appear; with 3 or fewer
                // rows none do.
                if(mTakeawayStoreDetailBean.getRows().size()>3)i=3;
                for (int x =0; x<i;x++) {
                    TextView textView = new TextView(this);
                    LinearLayout.LayoutParams tv_lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    tv_lp.topMargin = BaseUtils.dip2px(this,20);
                    tv_lp.gravity = Gravity.CENTER;
                    textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                    textView.setTextColor(ContextCompat.getColor(this, R.color.text_second_color));
                    textView.setText(mTakeawayStoreDetailBean.getRows().get(x).getTitle());
                    textView.setLayoutParams(tv_lp);
                    LogUtils.logi(TAG,"点餐名称"+mTakeawayStoreDetailBean.getRows().get(x).getTitle());
                    ll_sv_order_details.addView(textView);
                }

            }
        }catch(Exception e)
        {
            LogUtils.logi(TAG,"errorMsg"+e.getMessage());
        }

    }


    private void initOrderDetail(){

        double totalMoney = 0D;
        for(int i=0; i<mTakeawayOrderBean.getmOrderDetailList().size(); i++){
            View view = getLayoutInflater().inflate(R.layout.activity_takeaway_order_detail_item,null);

            TextView tv_name = (TextView) view.findViewById(R.id.tv_name);
            TextView tv_num = (TextView) view.findViewById(R.id.tv_num);
            TextView tv_jiage = (TextView) view.findViewById(R.id.tv_jiage);
            tv_name.setText(mTakeawayOrderBean.getmOrderDetailList().get(i).getName());
            tv_num.setText("X"+mTakeawayOrderBean.getmOrderDetailList().get(i).getNum());
            tv_jiage.setText("$"+mTakeawayOrderBean.getmOrderDetailList().get(i).getJiage());
            m_ll_orders.addView(view);
            // The price is a string parsed here. A non-numeric price throws NumberFormatException
            // and a null price throws NullPointerException; neither is caught in this method.
            totalMoney += ((mTakeawayOrderBean.getmOrderDetailList().get(i).getNum())*(Double.parseDouble(mTakeawayOrderBean.getmOrderDetailList().get(i).getJiage())));
        }
        // "#0.##" drops trailing zeros and keeps at most two decimals, so a fee of 5 shows "$5"
        // and a fee of 2.5 shows "$2.5".
        m_tv_order_send_price.setText("$"+new DecimalFormat("#0.##").format(mTakeawayOrderBean.getSend_fee()));
        totalMoney += mTakeawayOrderBean.getSend_fee();
        m_tv_contact.setText(mTakeawayOrderBean.getContact());
        m_tv_phone.setText(mTakeawayOrderBean.getOrderPhone());
        m_tv_address.setText(mTakeawayOrderBean.getAddress());
        // The total is concatenated as a raw double, so the example above shows "$16.0" rather
        // than being formatted like the fee.
        m_tv_order_total_price.setText("$"+totalMoney);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Records a "分享订单" analytics event before sharing. A failure there is only logged, and
            // sharing still goes ahead. The dish name comes from getCaiMing.
            case R.id.iv_share:
                try {
                    JSONObject eventObject = new JSONObject();
                    eventObject.put("店铺名", mTakeawayStoreDetailBean.getTitle());
                    eventObject.put("菜品名", getCaiMing());
                    eventObject.put("板块", "生活");
                    eventObject.put("分类", "外卖服务");
                    UserUtils.recordEvent(this, "分享订单",eventObject);
                }catch (Exception e)
                {
                    LogUtils.logi(TAG,"recordEvent e",e.getMessage());
                }

                // Shares the offscreen store card built in initScreenShotData, not the visible
                // order page.
                ShareUtils.umengPlatformShareBitmap(this, umShareListener,getBitmapByView(m_sv_scrollview));
                LogUtils.logi(TAG,"testShare");
                break;

            case R.id.tv_send_contact:
                try{

                    // If the user is not logged in, the login dialog is shown and the flag stays
                    // true, so the user can tap again after logging in.
                    if(sendContcatFlag){
                        if(BaseUtils.isUserLogin(this)) {
                            sendContcatFlag = false;
                            // The bitmap and path are built at most once until onDestroy clears
                            // them, and are then reused. This capture is of the visible
                            // m_scrollView rather than the offscreen card.
                            if (mOrderBitmap ==null){
                                mOrderBitmap =  getBitmapByView(m_scrollView);
                            }
                            // If savePic returns "", sendOrderChat receives the empty path, and
                            // the path stays empty so the next send attempt tries to save again.
                            if(BaseUtils.isEmptyStr(mOrderBitmapPath)){
                                mOrderBitmapPath = savePic(mOrderBitmap);
                            }
                            ChatUtils.sendOrderChat(this,mTakeawayOrderBean.getMemberUid(),mTakeawayStoreDetailBean.getPut_name(),
                                    mOrderBitmapPath,TAG,mTakeawayOrderBean.getOrderAddressInfo(),mTakeawayStoreDetailBean.getPut_avatar());

                        }else {
                            new UserLoginConfirmDialog(this,R.style.MediaTodayDialog).show();

                        }
                    }
                }catch (Exception e){

                }

                break;

            // Texts the order to getContactPhone through perform_sms. A null number only shows a
            // toast.
            case R.id.ll_duanxin:
                String mTelephoneNum=mTakeawayOrderBean.getContactPhone();

                if(mTelephoneNum==null){
                    Toast.makeText(this,"没有联系号码",Toast.LENGTH_SHORT).show();
                    break;
                }

                if(mTelephoneNum !=null)
                {
                    perform_sms(mTelephoneNum);
                }
                break;
            case R.id.tv_save:
                // Saving needs the offscreen card and its content child, because getBitmapByView
                // measures getChildAt(0).
                if (m_sv_scrollview != null && m_sv_scrollview.getChildCount() > 0) {
                    if (m_tv_sv_order_time != null) {
                        // Stamps today's date on the card before capture so the saved image
                        // carries it. savePic sets the same label again, but only after the bitmap
                        // is drawn, so only this earlier call affects the picture.
                        m_tv_sv_order_time.setText(new SimpleDateFormat("yyyy年MM月dd日").format(new Date()));
                    }
                    Bitmap bitmap = getBitmapByView(m_sv_scrollview);
                    // A non-empty return means the file was written and inserted into the media
                    // store; "" covers every failure and also a save that was already running.
                    String savedPath = savePic(bitmap);
                    if (!BaseUtils.isEmptyStr(savedPath)) {
                        Toast.makeText(this,"本地保存订单成功",Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(this,"保存订单到本地失败",Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(this,"保存订单到本地失败",Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                break;
        }

        // Every click, whether handled above or not, is passed to the base class handler
        // afterwards.
        super.onClick(view);
    }

    /**
     * 分享界面引导
     */
    private void openShareGuideDialog(){
        // A full-screen guide pointing at the share button, shown each time this page is created.
        // The only way to close it is to tap iv_share_change_position.
        final Dialog dialog = new Dialog(this, R.style.MediaTodayDialog);

        View root = LayoutInflater.from(this).inflate(R.layout.guide_share_change_position, null);
        dialog.setContentView(root);
        //按对话框以外的地方不起作用。按返回键也不起作用
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        dialog.getWindow().setAttributes(params);
        dialog.setCancelable(false);
        ImageView iv = (ImageView) root.findViewById(R.id.iv_share_change_position);
        // The 25dp right margin is applied only when the image already has RelativeLayout params
        // from the inflated layout.
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)iv.getLayoutParams();
        if(lp != null){
            lp.rightMargin = BaseUtils.dip2px(this,25);
            iv.setLayoutParams(lp);
        }
        iv.setImageDrawable(ContextCompat.getDrawable(this,R.drawable.icon_takeaway_share_order));
        iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-enables sending to the contact whenever the page returns to the foreground.
        sendContcatFlag = true;
    }



    /**
     * 调用系统发目的短信
     * @param phoneNumber 收件人电话
     */
    private void perform_sms(String phoneNumber){
        Log.i("orderdev", TAG + ", perform sms phoneNumber = " + phoneNumber);
        // For dishes A ×2 and B ×1, the body starts "订单详情：A  *2，B  *1，" with the trailing
        // full-width comma kept, followed by the contact, phone and address lines.
        String orderBody = "";
        for (int i=0;i<mTakeawayOrderBean.getmOrderDetailList().size();i++) {
            orderBody += mTakeawayOrderBean.getmOrderDetailList().get(i).getName() +"  *"+ mTakeawayOrderBean.getmOrderDetailList().get(i).getNum() + "，";
        }
        String body = "订单详情：" + orderBody + "\n联系人：" + mTakeawayOrderBean.getContact() + "\n联系电话：" + mTakeawayOrderBean.getOrderPhone() + "\n配送地址"
                + mTakeawayOrderBean.getAddress();
        try {
            // ACTION_SENDTO with an smsto: URI is handled only by messaging apps, and the sms_body
            // extra pre-fills the text. If no app can take it, a toast is shown instead.
            Intent intent = new Intent(Intent.ACTION_SENDTO);
            intent.setData(Uri.parse("smsto:" + phoneNumber));
            intent.putExtra("sms_body", body);
            LogUtils.logi(TAG,"smsBody"+body);
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, "您目前无法发短信!", Toast.LENGTH_SHORT).show();
        }
    }
    /**
     * 保存订单图片到本地
     * @param bmp Bitmap对象
     */
    public String savePic(Bitmap bmp) {

        try {
            FileOutputStream fos = null;
            // The order-time label on the card is updated here too, but callers draw the bitmap
            // before calling savePic, so this value reaches the picture only on a later capture.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日");
            String   strDate   =   sdf.format(new Date());
            if(m_tv_sv_order_time != null) {
                m_tv_sv_order_time.setText(strDate);
            }
            if(isSavepic) {
                isSavepic = false;
                // Writes to an "orders" folder at the external storage root; mkdir creates only
                // that one level.
                File appDir = new File(Environment.getExternalStorageDirectory(), "orders");
                if (!appDir.exists()) {
                    appDir.mkdir();
                }
                //把当前时间作为文件名  来区别每张图片
                SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss");
                String fileName = sdf1.format(new Date()) + ".png";
                File file = new File(appDir, fileName);
                try {
                    fos = new FileOutputStream(file);
                    // PNG is lossless, so compress ignores the quality value of 100.
                    bmp.compress(Bitmap.CompressFormat.PNG, 100, fos);
                    fos.flush();
                    fos.close();
                } catch (FileNotFoundException e) {
                    isSavepic = true;
                    e.printStackTrace();
                } catch (IOException e) {
                    isSavepic = true;
                    e.printStackTrace();
                    if (fos != null) {
                        try {
                            fos.close();
                        } catch (IOException ignored) {
                        }
                    }
                }
                try {
                    // insertImage copies the file into the media store. On success, the absolute
                    // path of the file in "orders" is returned, and callers treat that as the
                    // saved image.
                    MediaStore.Images.Media.insertImage(this.getContentResolver(), file.getAbsolutePath(), fileName, null);

                    isSavepic = true;
                    return file.getAbsolutePath();
                } catch (FileNotFoundException e) {
                    isSavepic = true;
                    e.printStackTrace();
                }
                // 通知图库更新
                this.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
                isSavepic = true;
            }
        }catch(Exception e){
            // Any other exception restores the guard, is logged, and shows a failure toast before
            // falling through to return "".
            isSavepic = true;
            LogUtils.logi(TAG,"savePicerrorMsg"+e.getMessage());
            Toast.makeText(this,"本地保存订单失败",Toast.LENGTH_SHORT).show();
        }


        // Reached when nothing was registered or isSavepic was false; callers test the result with
        // BaseUtils.isEmptyStr.
        return "";
    }
    /**
     * 根据View图片
     * @param scrollview ScrollView对象
     * @return Bitmap对象
     */
    public Bitmap getBitmapByView(ScrollView scrollview) {
        Bitmap bitmap = null;
        // 获取scrollview实际高度
        scrollview.getChildAt(0).measure(0, 0);
        // A white background keeps areas without content from being transparent in the PNG.
        scrollview.getChildAt(0).setBackgroundColor(Color.parseColor("#ffffff"));
        // 创建对应大小的bitmap
        scrollview.measure( View.MeasureSpec.makeMeasureSpec( getResources().getDisplayMetrics().widthPixels, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec( scrollview.getChildAt(0).getMeasuredHeight(), View.MeasureSpec.EXACTLY));
        int width = scrollview.getMeasuredWidth();
        int height = scrollview.getMeasuredHeight();
        LogUtils.logi(TAG,"sv_scrollview"+width+"====="+height);
        // Layout must follow measure before draw; without it the detached card has zero bounds and
        // draws nothing.
        scrollview.layout(0, 0, width, height);
        bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        final Canvas canvas = new Canvas(bitmap);
        scrollview.draw(canvas);
        return bitmap;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing the statics ties the cached order picture to this activity's lifetime.
        // removeCallbacksAndMessages(null) drops anything still queued on mHandler.
        mOrderBitmap = null ;
        mOrderBitmapPath = "";
        mHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public String getCaiMing() {
        return "";
    }
}
