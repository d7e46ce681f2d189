/*
 * A WebView that turns on JavaScript and DOM storage in every constructor through the shared
 * init(), so embedded HTML5 players can run. Fullscreen switching is handled separately by
 * VideoEnabledWebChromeClient.
 */
package au.com.valtevio.today.video;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebSettings;
import android.webkit.WebView;

/**
 * 播放网页内嵌 HTML5 视频的 WebView（开启视频播放器需要的 JavaScript 和 DOM 存储），
 * 全屏切换由 VideoEnabledWebChromeClient 处理
 */
public class VideoEnabledWebView extends WebView {

	public VideoEnabledWebView(Context context) {
		super(context);
		init();
	}

	public VideoEnabledWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public VideoEnabledWebView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		WebSettings settings = getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setDomStorageEnabled(true);
	}
}
