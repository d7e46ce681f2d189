/*
 * Test screen where tapping a text view builds a bottom popup list of six identical key/value
 * beans and dims the window while the popup is open. The click handler inflates the list layout,
 * attaches a LifePublishLisRadioAdapter and sizes the PopupWindow. It then shows the popup at the
 * bottom of rl_root and lowers the window alpha. The dismiss listener and item clicks both restore
 * the alpha to 1.0.
 */
package au.com.valtevio.today.activity.user;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import au.com.valtevio.today.R;
import au.com.valtevio.today.activity.SwipeBackActivity;
import au.com.valtevio.today.adapters.life.LifePublishLisRadioAdapter;
import au.com.valtevio.today.beans.life.VidJsonBean;
import au.com.valtevio.today.utils.BaseUtils;

import java.util.ArrayList;
import java.util.List;

public class TestActivity extends SwipeBackActivity implements View.OnClickListener {
    private String     TAG = "InviteFriendActivity";
    private TextView   m_tv_test;
    private Handler mHandler = new Handler();//主线程Handler

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test);
        initView();
    }

    private void initView() {
        BaseUtils.initToobarBar(this, R.id.app_toolbar);

        ((TextView) findViewById(R.id.head_title)).setText("邀请好友");
        findViewById(R.id.backBtn).setOnClickListener(this);
        m_tv_test = (TextView) findViewById(R.id.tv_test);
        m_tv_test.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 视图

                View radioView = getLayoutInflater().inflate(R.layout.life_publish_radio_listview, null);
                // The list and adapter are local to the click, so each tap builds a fresh popup
                // with its own list.
                ListView listview = (ListView) radioView.findViewById(R.id.listview);

                List<VidJsonBean> list = new ArrayList<>();
                VidJsonBean bean = new VidJsonBean();
                bean.setKey("1233");
                bean.setValue("aaaa");
                list.add(bean);
                VidJsonBean bean1 = new VidJsonBean();
                bean1.setKey("1233");
                bean1.setValue("aaaa");
                list.add(bean1);
                VidJsonBean bean2 = new VidJsonBean();
                bean2.setKey("1233");
                bean2.setValue("aaaa");
                list.add(bean2);
                VidJsonBean bean3 = new VidJsonBean();
                bean3.setKey("1233");
                bean3.setValue("aaaa");
                list.add(bean3);
                VidJsonBean bean4 = new VidJsonBean();
                bean4.setKey("1233");
                bean4.setValue("aaaa");
                list.add(bean4);
                VidJsonBean bean5 = new VidJsonBean();
                bean5.setKey("1233");
                bean5.setValue("aaaa");
                list.add(bean5);

                LifePublishLisRadioAdapter adapter = new LifePublishLisRadioAdapter(TestActivity.this, list);
                listview.setAdapter(adapter);

                int listViewHeight = ViewGroup.LayoutParams.WRAP_CONTENT;
                // More than eight items caps the popup at 450dp so the list scrolls inside it;
                // with the six items built here, the popup wraps its content.
                if (list != null && list.size() > 8) {
                    listViewHeight = BaseUtils.dip2px(TestActivity.this, 450);
                }

                final PopupWindow mPopRadio = new PopupWindow(radioView, ViewGroup.LayoutParams.MATCH_PARENT,
                        listViewHeight);
                mPopRadio.setAnimationStyle(R.style.popupwindow_bottom);
                // The focusable and outside-touchable settings let a touch outside the popup, or
                // the back key, close it, which then runs the dismiss listener below.
                mPopRadio.setFocusable(true);
                mPopRadio.setOutsideTouchable(true);
                mPopRadio.setBackgroundDrawable(new ColorDrawable(0));

                //关闭时恢复窗口透明度
                mPopRadio.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        mPopRadio.dismiss();
                        // Resetting alpha to 1.0 undoes the 0.6 dimming applied when the popup was
                        // shown; this listener runs however the popup closes.
                        WindowManager.LayoutParams lp = getWindow().getAttributes();
                        lp.alpha = 1.0f;
                        getWindow().setAttributes(lp);
                        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                    }
                });

                listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                        // An item click closes the popup and restores full alpha, and the dismiss
                        // listener then repeats the same reset. The chosen item is not stored
                        // anywhere.
                        if (mPopRadio != null) {
                            mPopRadio.dismiss();
                        }
                        WindowManager.LayoutParams lp = getWindow().getAttributes();
                        lp.alpha = 1.0f;
                        getWindow().setAttributes(lp);
                        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                    }
                });

                // The popup is placed at the bottom center of the root view's window with no
                // offset. Dimming is applied after showing: alpha 0.6 darkens the activity behind
                // the popup until one of the resets above runs.
                mPopRadio.showAtLocation((View) findViewById(R.id.rl_root), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.alpha = 0.6f;
                getWindow().setAttributes(lp);
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            }
        });


    }

    @Override
    public void onClick(View v) {
        switch(v.getId()) {

        }
    }
}
