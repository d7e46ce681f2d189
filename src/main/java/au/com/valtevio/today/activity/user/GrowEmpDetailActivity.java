/*
 * Shows a list of growth-value level rows on a swipe-back screen. onCreate sets the layout, the
 * action bar and a transparent window background, then calls initView. initView sets the header
 * text, makes the back button finish the activity, and binds a list of default GrowupLevelBean
 * rows to the list view through GrowupEmpDetailAdapter. Finally it sets the list view's height
 * from its rows.
 */
package au.com.valtevio.today.activity.user;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import au.com.valtevio.today.R;
import au.com.valtevio.today.activity.SwipeBackActivity;
import au.com.valtevio.today.adapters.GrowupEmpDetailAdapter;
import au.com.valtevio.today.beans.user.GrowupLevelBean;
import au.com.valtevio.today.utils.BaseUtils;

import java.util.ArrayList;
import java.util.List;

public class GrowEmpDetailActivity extends SwipeBackActivity implements View.OnClickListener{

    private String TAG="GrowEmpDetailActivity";
    /** 成长值等级列表*/
    private ListView m_lv_level;
    private GrowupEmpDetailAdapter mGrowupAdapter;
    /**
     * Starts empty and is filled only in initView. The adapter is given this same list instance.
     */
    private List<GrowupLevelBean> mList = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_growemp_detail);
        BaseUtils.initActionBar(this, R.layout.actionbar_life_publish);
        getWindow().setBackgroundDrawableResource(R.color.transparent);
        // Must run after setContentView and the action bar setup, because initView looks up views
        // from both.
        initView();

    }

    private void initView() {
        ((TextView)findViewById(R.id.head_title)).setText("成长值介绍");
        // The back button finishes the activity itself; the class's own onClick plays no part in
        // it.
        findViewById(R.id.backBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                GrowEmpDetailActivity.this.finish();

            }
        });
        // INVISIBLE hides the hint but keeps its space in the layout, unlike GONE.
        findViewById(R.id.tv_hint).setVisibility(View.INVISIBLE);
        // Thirty-two beans are made with the no-argument constructor, so every row shows the
        // bean's default values. The row count is fixed by these lines.
        mList.add(new GrowupLevelBean());
        mList.add(new GrowupLevelBean());
        mList.add(new GrowupLevelBean());
        mList.add(new GrowupLevelBean());
        mList.add(new GrowupLevelBean());
        mList.add(new GrowupLevelBean());
        mList.add(new GrowupLevelBean());
        mList.add(new GrowupLevelBean());
        mList.add(new GrowupLevelBean());
        mList.add(new GrowupLevelBean());
        mList.add(new GrowupLevelBean());
        mList.add(new GrowupLevelBean());
        mList.add(new GrowupLevelBean());
        mList.add(new GrowupLevelBean());
        mList.add(new GrowupLevelBean());
        mList.add(new GrowupLevelBean());
        mList.add(new GrowupLevelBean());
        mList.add(new GrowupLevelBean());
        mList.add(new GrowupLevelBean());
        mList.add(new GrowupLevelBean());
        mList.add(new GrowupLevelBean());
        mList.add(new GrowupLevelBean());
        mList.add(new GrowupLevelBean());
        mList.add(new GrowupLevelBean());
        mList.add(new GrowupLevelBean());
        mList.add(new GrowupLevelBean());
        mList.add(new GrowupLevelBean());
        mList.add(new GrowupLevelBean());
        mList.add(new GrowupLevelBean());
        mList.add(new GrowupLevelBean());
        mList.add(new GrowupLevelBean());
        mList.add(new GrowupLevelBean());
        m_lv_level = (ListView) findViewById(R.id.lv_level);
        mGrowupAdapter = new GrowupEmpDetailAdapter(this, mList);
        m_lv_level.setAdapter(mGrowupAdapter);
        // Called only after setAdapter, once the adapter holds all thirty-two rows.
        BaseUtils.setListViewHeightBasedOnChildren(m_lv_level);
    }

    @Override
    public void onClick(View view) {

    }
}
