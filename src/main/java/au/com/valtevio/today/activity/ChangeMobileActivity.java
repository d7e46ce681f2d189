/*
 * Shows the bound-mobile screen with a theme-coloured rounded change button that opens
 * ChangeMobileDetailActivity. When that screen returns RESULT_OK, its newMobile extra is passed
 * back unchanged as this screen's own OK result, and this screen closes.
 */
package au.com.valtevio.today.activity;

import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.TextView;

import au.com.valtevio.today.MainActivity;
import au.com.valtevio.today.R;
import au.com.valtevio.today.utils.BaseUtils;

public class ChangeMobileActivity extends SwipeBackActivity implements View.OnClickListener {
    private static final String TAG = "ChangeMobileActivity";
    //绑定手机号
    private TextView m_tv_phone, m_tv_change;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_mobile);
        BaseUtils.initToobarBar(this, R.id.app_toolbar);

        initView();

    }

    public void initView() {
        findViewById(R.id.backBtn).setOnClickListener(this);
        TextView head_title = findViewById(R.id.head_title);
        head_title.setText("绑定手机号");
        m_tv_phone = findViewById(R.id.tv_phone);
        m_tv_change = findViewById(R.id.tv_change);

        // The rounded background is built in code so it follows MainActivity.APP_THEME_COLOR. The
        // 20dp radius is converted to pixels first because setCornerRadius takes pixels.
        int roundRadius = BaseUtils.dip2px(this, 20); // 20dp 圆角半径
        GradientDrawable gd = new GradientDrawable();
        gd.setColor(ContextCompat.getColor(this, MainActivity.APP_THEME_COLOR));
        gd.setCornerRadius(roundRadius);
        m_tv_change.setBackground(gd);
        m_tv_change.setOnClickListener(this);

        findViewById(R.id.backBtn).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.backBtn:
                finish();
                break;
            case R.id.tv_change:
                // Request code 0x44E ties the detail screen's result to the check in
                // onActivityResult.
                Intent intent = new Intent(ChangeMobileActivity.this, ChangeMobileDetailActivity.class);
                startActivityForResult(intent, 0x44E);
                overridePendingTransition(R.anim.push_left_in, R.anim.push_no);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result from the detail screen is forwarded. A cancel leaves this screen open
        // and reports nothing to its caller.
        if (requestCode == 0x44E && resultCode == RESULT_OK) {
            String newMobile = data.getStringExtra("newMobile");
            Intent intent = new Intent();
            intent.putExtra("newMobile", newMobile);
            setResult(RESULT_OK, intent);
            finish();
        }
    }

}
