/*
 * onPostCreate runs after onCreate and onStart, so setupColorful finds views already built in
 * onCreate; onResume follows, so updateTheme runs on first display and again on every return.
 */
package au.com.valtevio.today;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

/**
 * 带主题切换的页面基类
 * 页面内容创建完成后调用 setupColorful，每次回到页面时调用 updateTheme，由子类按当前主题设置颜色。
 */
public abstract class BaseActivity extends AppCompatActivity {

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        setupColorful();
    }

    @Override
    protected void onResume() {
        super.onResume();
        updateTheme();
    }

    /**
     * 设置需要跟随主题变化的控件
     */
    public abstract void setupColorful();

    /**
     * 按当前主题刷新页面
     */
    public abstract void updateTheme();
}
