/*
 * Moves a web page's fullscreen video into a given container and back again. onShowCustomView
 * keeps the player view and its callback, hides the normal content, adds the player to
 * activityVideoView and reports true to ToggledFullscreenCallback. onHideCustomView reverses each
 * step, tells WebView the view is hidden, drops the saved references and reports false.
 * isVideoFullscreen guards both paths, so a second show or a stray hide leaves the layout
 * untouched.
 */
package au.com.valtevio.today.video;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.widget.FrameLayout;

/**
 * 网页视频全屏：视频进入全屏时把播放器视图放进 activityVideoView 并隐藏正文（activityNonVideoView），
 * 退出全屏时还原，并通过 ToggledFullscreenCallback 通知页面切换窗口全屏标志。
 */
public class VideoEnabledWebChromeClient extends WebChromeClient {

	public interface ToggledFullscreenCallback {
		void toggledFullscreen(boolean fullscreen);
	}

	private View activityNonVideoView;
	private ViewGroup activityVideoView;
	private View loadingView;

	/**
	 * This flag is true between an accepted onShowCustomView and the next onHideCustomView.
	 * videoView and videoViewCallback are set only during that span.
	 */
	private boolean isVideoFullscreen = false;
	private View videoView;
	private CustomViewCallback videoViewCallback;
	private ToggledFullscreenCallback toggledFullscreenCallback;

	/**
	 * @param activityNonVideoView 非全屏时显示的内容（全屏时隐藏）
	 * @param activityVideoView    全屏视频放入的容器（非全屏时隐藏）
	 * @param loadingView          视频缓冲时显示的视图，可为 null
	 * @param webView              所属的 WebView
	 */
	public VideoEnabledWebChromeClient(View activityNonVideoView, ViewGroup activityVideoView, View loadingView,
			VideoEnabledWebView webView) {
		this.activityNonVideoView = activityNonVideoView;
		this.activityVideoView = activityVideoView;
		this.loadingView = loadingView;
	}

	public void setOnToggledFullscreen(ToggledFullscreenCallback callback) {
		this.toggledFullscreenCallback = callback;
	}

	@Override
	public void onShowCustomView(View view, CustomViewCallback callback) {
		// Calling onCustomViewHidden hands the refused view back to WebView at once, instead of
		// leaving the request open.
		if (isVideoFullscreen || activityVideoView == null) {
			// 已经在全屏，或没有容器：直接结束新的全屏请求
			callback.onCustomViewHidden();
			return;
		}
		videoView = view;
		videoViewCallback = callback;
		isVideoFullscreen = true;

		if (activityNonVideoView != null) {
			activityNonVideoView.setVisibility(View.INVISIBLE);
		}
		// MATCH_PARENT in both directions makes the player fill the container.
		activityVideoView.addView(videoView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		activityVideoView.setVisibility(View.VISIBLE);

		if (toggledFullscreenCallback != null) {
			toggledFullscreenCallback.toggledFullscreen(true);
		}
	}

	@Override
	public void onShowCustomView(View view, int requestedOrientation, CustomViewCallback callback) {
		// The orientation hint is ignored, so both overloads share one path.
		onShowCustomView(view, callback);
	}

	@Override
	public void onHideCustomView() {
		// Hides that arrive while not fullscreen are ignored, so removeView and the callbacks
		// cannot run twice.
		if (!isVideoFullscreen) {
			return;
		}
		isVideoFullscreen = false;
		if (activityVideoView != null) {
			activityVideoView.setVisibility(View.INVISIBLE);
			activityVideoView.removeView(videoView);
		}
		if (activityNonVideoView != null) {
			activityNonVideoView.setVisibility(View.VISIBLE);
		}
		if (videoViewCallback != null) {
			videoViewCallback.onCustomViewHidden();
		}
		// The references are cleared after the callback, so the old player view is no longer held.
		videoView = null;
		videoViewCallback = null;

		if (toggledFullscreenCallback != null) {
			toggledFullscreenCallback.toggledFullscreen(false);
		}
	}

	/**
	 * 视频缓冲时 WebView 显示的视图
	 */
	@Override
	public View getVideoLoadingProgressView() {
		if (loadingView != null) {
			loadingView.setVisibility(View.VISIBLE);
			return loadingView;
		}
		return super.getVideoLoadingProgressView();
	}
}
