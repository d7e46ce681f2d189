/*
 * Shows the growth-process screen. After the layout, action bar and transparent background are
 * set, initView sets the header title, makes the back button finish the activity and hides the
 * hint view. It then binds five default GrowupBean entries to the list view through GrowupAdapter.
 */
package au.com.valtevio.today.activity.user;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import au.com.valtevio.today.R;
import au.com.valtevio.today.activity.SwipeBackActivity;
import au.com.valtevio.today.adapters.user.GrowupAdapter;
import au.com.valtevio.today.beans.user.GrowupBean;
import au.com.valtevio.today.utils.BaseUtils;

import java.util.ArrayList;
import java.util.List;

public class GrowUpActivity extends SwipeBackActivity implements View.OnClickListener{

    private String TAG = "GrowUpActivity";
    /** 成长过程列表*/
    private ListView m_listview;
    /** 根布局*/
    private RelativeLayout m_rl_root;
    private RelativeLayout m_rl_circle;
    private GrowupAdapter mGrowupAdapter;
    private List<GrowupBean> mGrowupList = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_growup);
        BaseUtils.initActionBar(this, R.layout.actionbar_life_publish);
        // Applied after setContentView and before initView, matching the order used by the
        // level-detail screen.
        getWindow().setBackgroundDrawableResource(R.color.transparent);
        initView();

    }

    private void initView() {
        ((TextView)findViewById(R.id.head_title)).setText("成长过程");
        findViewById(R.id.backBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                GrowUpActivity.this.finish();

            }
        });
        // INVISIBLE keeps the hint's layout space while hiding it.
        findViewById(R.id.tv_hint).setVisibility(View.INVISIBLE);

        // Five entries made with the no-argument constructor, so each row shows the bean's default
        // values. The row count comes only from these lines.
        mGrowupList.add(new GrowupBean());
        mGrowupList.add(new GrowupBean());
        mGrowupList.add(new GrowupBean());
        mGrowupList.add(new GrowupBean());
        mGrowupList.add(new GrowupBean());

        m_listview = (ListView) findViewById(R.id.pull_listview);
        mGrowupAdapter = new GrowupAdapter(this, mGrowupList);
        // Unlike the level-detail screen, no height adjustment follows, so the list keeps the
        // height set by its layout.
        m_listview.setAdapter(mGrowupAdapter);
        m_rl_root = (RelativeLayout) findViewById(R.id.rl_root);
    }


    @Override
    public void onClick(View view) {

    }
}
