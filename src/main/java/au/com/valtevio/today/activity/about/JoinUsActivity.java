/*
 * Shows the join-us screen. onCreate inflates its layout, sets up the toolbar through BaseUtils,
 * titles the header and makes the back button finish the activity.
 */
package au.com.valtevio.today.activity.about;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import au.com.valtevio.today.R;
import au.com.valtevio.today.utils.BaseUtils;

/**
 * 加入我们
 */
public class JoinUsActivity extends AppCompatActivity{

    private TextView m_tv_title;
    private Toolbar mToolbar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_join_us);
        // It extends AppCompatActivity directly rather than BaseActivity, so it has no theme
        // hooks.
        BaseUtils.initToobarBar(JoinUsActivity.this,R.id.app_toolbar);
        ((TextView)findViewById(R.id.head_title)).setText("加入我们");
        findViewById(R.id.backBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                JoinUsActivity.this.finish();
            }
        });
    }

}
