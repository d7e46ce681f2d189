package au.com.valtevio.today.activity.message;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import au.com.valtevio.today.R;
import au.com.valtevio.today.activity.SwipeBackActivity;
import au.com.valtevio.today.activity.user.SysMessageActivity;
import au.com.valtevio.today.beans.user.BlackBean;
import au.com.valtevio.today.glide.GlideCircleTransform;
import au.com.valtevio.today.utils.BaseUtils;
import au.com.valtevio.today.utils.LogUtils;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的消息：系统消息入口 + 评论回复(NewsReplyFragment) / 帖子回复(LifeReplyFragment) 两个列表
 * 两个 Fragment 首次可见时会清掉各自的未读数(tv_new_reply_count / tv_life_reply_count)
 */
public class MyMessagesActivity extends SwipeBackActivity implements View.OnClickListener {
    private static final String TAG = "MyMessagesActivity";
    private static final String TAG_NEWS_REPLY = "news_reply";
    private static final String TAG_LIFE_REPLY = "life_reply";

    /**
     * 聊天黑名单，ChatUtils.isInBlackList 读取
     */
    public static List<BlackBean> blackBeanList = new ArrayList<>();

    private NewsReplyFragment mNewsReplyFragment;
    private LifeReplyFragment mLifeReplyFragment;
    private Fragment mCurFragment;

    private TextView m_tv_news_reply_tab;
    private TextView m_tv_life_reply_tab;
    private TextView m_tv_new_reply_count;
    private TextView m_tv_life_reply_count;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_messages);

        BaseUtils.initToobarBar(this, R.id.app_toolbar);
        ((TextView) findViewById(R.id.head_title)).setText("我的消息");
        findViewById(R.id.backBtn).setOnClickListener(this);
        findViewById(R.id.ll_sys_message).setOnClickListener(this);
        findViewById(R.id.rl_news_reply_tab).setOnClickListener(this);
        findViewById(R.id.rl_life_reply_tab).setOnClickListener(this);

        m_tv_news_reply_tab = (TextView) findViewById(R.id.tv_news_reply_tab);
        m_tv_life_reply_tab = (TextView) findViewById(R.id.tv_life_reply_tab);
        m_tv_new_reply_count = (TextView) findViewById(R.id.tv_new_reply_count);
        m_tv_life_reply_count = (TextView) findViewById(R.id.tv_life_reply_count);

        showSysAccount();
        showUnReadCount();

        // 页面重建时 FragmentManager 已恢复了两个 Fragment，按 tag 取回
        Fragment newsFragment = getSupportFragmentManager().findFragmentByTag(TAG_NEWS_REPLY);
        Fragment lifeFragment = getSupportFragmentManager().findFragmentByTag(TAG_LIFE_REPLY);
        mNewsReplyFragment = newsFragment != null ? (NewsReplyFragment) newsFragment : new NewsReplyFragment();
        mLifeReplyFragment = lifeFragment != null ? (LifeReplyFragment) lifeFragment : new LifeReplyFragment();
        selectTab(0);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        showSysAccount();
    }

    @Override
    protected void onResume() {
        super.onResume();
        showUnReadCount();
    }

    // 系统消息账号的昵称和头像(来自 im/existsys)
    private void showSysAccount() {
        String nickname = getIntent().getStringExtra("nickname");
        String avatar = getIntent().getStringExtra("avatar");
        ((TextView) findViewById(R.id.tv_sys_nickname)).setText(BaseUtils.isEmptyStr(nickname) ? "系统消息" : nickname);
        Glide.with(this).load(avatar)
                .placeholder(R.drawable.default_avatar)
                .error(R.drawable.default_avatar)
                .transform(new GlideCircleTransform(this))
                .into((ImageView) findViewById(R.id.iv_sys_avatar));
    }

    // 未读数存在 user_login_info 的 sp_new_reply_count / sp_life_reply_count
    private void showUnReadCount() {
        SharedPreferences sp = getSharedPreferences("user_login_info", Context.MODE_PRIVATE);
        setCountView(m_tv_new_reply_count, sp.getString("sp_new_reply_count", "0"));
        setCountView(m_tv_life_reply_count, sp.getString("sp_life_reply_count", "0"));
    }

    private void setCountView(TextView countView, String countStr) {
        int count = 0;
        try {
            count = Integer.parseInt(countStr);
        } catch (Exception e) {
            LogUtils.logi(TAG, "unread count e", e.getMessage());
        }
        if (count > 0) {
            countView.setText(count > 99 ? "99+" : ("" + count));
            countView.setVisibility(View.VISIBLE);
        } else {
            countView.setText("");
            countView.setVisibility(View.GONE);
        }
    }

    /**
     * 切换列表：Fragment 加入后再设为可见，它们在 setUserVisibleHint 里加载数据并清未读
     */
    private void selectTab(int index) {
        Fragment target = index == 0 ? mNewsReplyFragment : mLifeReplyFragment;
        Fragment other = index == 0 ? mLifeReplyFragment : mNewsReplyFragment;
        if (target == mCurFragment) {
            return;
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (other.isAdded()) {
            transaction.hide(other);
        }
        if (target.isAdded()) {
            transaction.show(target);
        } else {
            transaction.add(R.id.fl_message_content, target, index == 0 ? TAG_NEWS_REPLY : TAG_LIFE_REPLY);
        }
        transaction.commitAllowingStateLoss();
        getSupportFragmentManager().executePendingTransactions();

        if (other.isAdded()) {
            other.setUserVisibleHint(false);
        }
        target.setUserVisibleHint(true);
        mCurFragment = target;

        int selectedColor = ContextCompat.getColor(this, R.color.sydney_color_new);
        int normalColor = ContextCompat.getColor(this, R.color.text_main_color);
        m_tv_news_reply_tab.setTextColor(index == 0 ? selectedColor : normalColor);
        m_tv_life_reply_tab.setTextColor(index == 1 ? selectedColor : normalColor);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.backBtn:
                finish();
                break;
            case R.id.ll_sys_message:
                BaseUtils.startActivity(this, new Intent(this, SysMessageActivity.class));
                break;
            case R.id.rl_news_reply_tab:
                selectTab(0);
                break;
            case R.id.rl_life_reply_tab:
                selectTab(1);
                break;
            default:
                break;
        }
    }
}
