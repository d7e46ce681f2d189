/*
 * Shows the cash-reward screen, places the info panel relative to the logo once layout has run,
 * and opens the invite-friend screen when the invite row is tapped. onCreate inflates the layout
 * before initView looks up views, so every findViewById finds a view.
 */
package au.com.valtevio.today.activity.user;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import au.com.valtevio.today.R;
import au.com.valtevio.today.activity.SwipeBackActivity;
import au.com.valtevio.today.utils.BaseUtils;

public class MyCashRewardActivity extends SwipeBackActivity {
    private String           TAG = "MyCashRewardActivity";
    private ImageView        m_iv_logo;
    private RelativeLayout   m_rl_info;
    private RelativeLayout   m_rl_invite;
    private RelativeLayout   m_rl_root;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mycash_reward);
        initView();
    }

    private void initView() {
        m_iv_logo = (ImageView) findViewById(R.id.iv_logo);
        m_rl_info = (RelativeLayout) findViewById(R.id.rl_info);
        m_rl_root = (RelativeLayout) findViewById(R.id.rl_root);
        // Posting to the root view delays the work until after the first measure pass, so
        // getMeasuredHeight returns the logo's real height instead of 0.
        m_rl_root.post(new Runnable() {

            @Override
            public void run() {
                int logoHeight = m_iv_logo.getMeasuredHeight();
                logoHeight += BaseUtils.dip2px(MyCashRewardActivity.this, 46);
                RelativeLayout.LayoutParams paramRL = (RelativeLayout.LayoutParams) m_rl_info.getLayoutParams();
                if (paramRL != null) {
                    // The top margin is the logo height plus 46dp minus the panel's own layout
                    // height. For example, a 300px logo, 46dp as 138px at 3x density and a 200px
                    // panel give 238px. paramRL.height must be a fixed pixel size for this to
                    // hold.
                    paramRL.topMargin = logoHeight - paramRL.height;
                    m_rl_info.setLayoutParams(paramRL);
                }


            }
        });

        m_rl_invite = (RelativeLayout) findViewById(R.id.rl_invite);
        m_rl_invite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MyCashRewardActivity.this, InviteFriendActivity.class);
                startActivityForResult(intent, 273);
                //设置切换动画
                overridePendingTransition(R.anim.push_left_in, R.anim.push_no);
            }
        });

    }
}
