/*
 * Lets the user choose and reorder news channels in an EasyTipDragView, then writes that choice
 * back into MainActivity's static naviBeanList and naviRecomBeanList. The drag view reports each
 * change through a callback that stores the current tips in dragLists. The confirm button rebuilds
 * both lists from those tips and saves them as JSON in SharedPreferences. It then returns the ids
 * of the chosen non-fixed channels to the caller as one comma-separated string.
 */
package au.com.valtevio.today.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import au.com.valtevio.today.MainActivity;
import au.com.valtevio.today.R;
import au.com.valtevio.today.beans.life.ChannelItem;
import au.com.valtevio.today.beans.news.NewsNaviBean;
import au.com.valtevio.today.beans.news.TipDataModel;
import au.com.valtevio.today.utils.BaseUtils;
import au.com.valtevio.today.utils.LogUtils;
import au.com.valtevio.today.views.easytagdragview.EasyTipDragView;
import au.com.valtevio.today.views.easytagdragview.bean.Tip;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class ChannelActivity extends AppCompatActivity implements View.OnClickListener {

    private static final String TAG = "ChannelActivity";
    private EasyTipDragView easyTipDragView;
    private ArrayList<Tip> mList;
    /**
     * Cleared and refilled on each save; it holds, in drag order, the ids of chosen channels whose
     * isFixed is "0".
     */
    private List<String> channelTidList = new ArrayList<>();

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.backBtn:
                finish();
                break;
            case R.id.publish_btn:
                // When the drag view has no list, nothing is saved and the screen stays open.
                if(easyTipDragView.dragLists!=null){
                   saveUserChannel();
                    LogUtils.logi(TAG,"channelTest"+channelTidList.size());
                   Intent intent=new Intent();
                    intent.putExtra("my_channel_list_tid",listToString(channelTidList));
                    setResult(RESULT_OK,intent);
                    finish();
                }
                break;
        }
    }
    //保存用户频道
    private void saveUserChannel(){
        // saveNaviBeanList collects the chosen beans in the user's drag order; allNaviBeanList is
        // the pool of every known channel from both MainActivity lists.
        List<NewsNaviBean> saveNaviBeanList = new ArrayList<>();
        List<NewsNaviBean> allNaviBeanList = new ArrayList<>();
        allNaviBeanList.addAll(MainActivity.naviBeanList);
        allNaviBeanList.addAll(MainActivity.naviRecomBeanList);
        allNaviBeanList = NewsNaviBean.removeRepeatNavi(allNaviBeanList);//两组合并 去重后的所有频道
        channelTidList.clear();
        for(Tip tip : easyTipDragView.dragLists) {
            // Each tip is cast to ChannelItem, so dragLists must hold only ChannelItem instances
            // or the cast throws.
            ChannelItem channelItem = (ChannelItem) tip;
            LogUtils.logi(TAG, "保存 channel name = " + channelItem.getChannelName());
            String channelId = channelItem.getId();//tabId

            // Fixed channels are still saved into naviBeanList but are left out of the id string
            // returned to the caller.
            if(channelItem.getIsFixed().equals("0")){
                channelTidList.add(channelId);
            }
            //查找包含用户保存的所有频道列表，找到相同的频道Bean,并添加到naviBeanList
            for (NewsNaviBean naviBean : allNaviBeanList) {
                if (naviBean.getTid().equals(channelId)) {
                    saveNaviBeanList.add(naviBean);
                }
            }
        }
        // Appended after all chosen channels, so this bean is always the last entry of the saved
        // list.
        saveNaviBeanList.add(NewsNaviBean.getNullNaviBean());//尾部加上+频道添加按钮
        MainActivity.naviBeanList.clear();
        MainActivity.naviBeanList.addAll(saveNaviBeanList);

        MainActivity.naviRecomBeanList.clear();
        // Whatever is left in the pool after removing the chosen beans, compared by NewsNaviBean
        // equality, becomes the recommended list.
        allNaviBeanList.removeAll(saveNaviBeanList);
        MainActivity.naviRecomBeanList.addAll(allNaviBeanList);

        MainActivity.naviBeanList = NewsNaviBean.removeRepeatNavi(MainActivity.naviBeanList);
        MainActivity.naviRecomBeanList = NewsNaviBean.removeRepeatNavi(MainActivity.naviRecomBeanList);

        //保存增加后的所有频道
        Gson gson = new Gson();
        LogUtils.logi(TAG, "naviRecomBeanList size = " + MainActivity.naviRecomBeanList.size() +
                        ", naviBeanList size = " + MainActivity.naviBeanList.size() +
                        ", saveNaviBeanList toJson = " + gson.toJson(MainActivity.naviBeanList) );
        SharedPreferences preferences = getSharedPreferences("home_news_navigation_bar", MODE_PRIVATE);
        // Both JSON strings go into one editor, so they are written together; apply saves in the
        // background without blocking the confirm click.
        preferences.edit().putString("news_navigation_channel", gson.toJson(MainActivity.naviBeanList))
                .putString("news_navigation_recom_channel", gson.toJson(MainActivity.naviRecomBeanList))
                .apply();

    }
    /**
     * Joins the ids with commas and none after the last, e.g. ["3","7","12"] gives "3,7,12". Any
     * spaces inside ids are removed afterwards.
     */
    private String listToString(List<String> strList){
        String selectedStr="";
        for (int i = 0; i <strList.size() ; i++) {
            if(i<strList.size()-1){
                selectedStr=selectedStr+strList.get(i)+",";
            }else{
                selectedStr=selectedStr+strList.get(i);
            }
        }
        selectedStr=selectedStr.trim().replace(" ","");
        LogUtils.logi(TAG,"listToString",selectedStr);
        return selectedStr;
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_channel);
        BaseUtils.initToobarBar(this,R.id.app_toolbar);
        ((TextView) findViewById(R.id.head_title)).setText("选择个人频道");
        TextView saveBtn =(TextView) findViewById(R.id.publish_btn);
        saveBtn.setOnClickListener(this);
        saveBtn.setText("确定");
        findViewById(R.id.backBtn).setOnClickListener(this);

        easyTipDragView = ((EasyTipDragView) findViewById(R.id.easy_tip_drag_view));
        // The add area gets the other channels and the drag area gets the user's own channels;
        // open then shows the editor.
        easyTipDragView.setAddData(TipDataModel.initOtherChannelData());//添加其他频道
        easyTipDragView.setDragData(TipDataModel.iniUserChanneltData());//加载我的频道
        easyTipDragView.setDataResultCallback(new EasyTipDragView.OnDataChangeResultCallback() {
            @Override
            public void onDataChangeResult(ArrayList<Tip> tips) {
                // Keeps dragLists in step with every rearrangement, so confirm saves the latest
                // order.
                easyTipDragView.dragLists = tips;//保存用户频道
                LogUtils.logi(TAG,"onDataChangeResult tips",tips.toString());
            }
        });
        easyTipDragView.open();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // While the editor is open, back is consumed. If onKeyBackDown returns false the
                // screen closes; otherwise the drag view has handled the key itself. Other keys,
                // and back with the editor closed, go to the default handling.
                if (easyTipDragView.isOpen()) {
                    if (!easyTipDragView.onKeyBackDown()) {
                        finish();
                    }
                    return true;
                }
        }
        return super.onKeyDown(keyCode, event);
    }
}
