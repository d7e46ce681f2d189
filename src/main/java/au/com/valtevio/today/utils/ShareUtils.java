/*
 * Builds web-link and image shares for the Umeng social SDK and either opens its platform picker
 * or shares straight to one platform. Each link share wraps the url, a title with a fixed suffix,
 * a description and a thumbnail from getUMImage. The picker handlers start a second ShareAction
 * for the platform the user taps. Custom board buttons arrive with a null platform and are handled
 * locally, by copying the link or saving the bitmap. getSharePlatform turns a platform into a
 * display label.
 */
package au.com.valtevio.today.utils;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.widget.Toast;

import au.com.valtevio.today.R;

import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.ShareBoardlistener;

/**
 * 分享
 */
public class ShareUtils {
	private static final String TAG = "ShareUtils";

	/**
	 * Opens a picker with nine platforms plus a copy-link button. umShareListener is attached only
	 * to the per-platform share started from the click handler, so copying the link produces no
	 * listener calls.
	 */
	public static void umengShare(final Activity context, final UMShareListener umShareListener, String title, String content, String thumbUrl, final String url) {
		LogUtils.logi(TAG, "友盟分享平台选择面板");
		// Empty content becomes a single space, so the description is never empty.
		if (BaseUtils.isEmptyStr(content)) content = " ";

		UMWeb web = new UMWeb(url);
		title = NewsUtils.ToDBC(title);
		web.setTitle(title + " - 今日澳洲APP");
		web.setThumb(getUMImage(context, thumbUrl));  //缩略图
		web.setDescription(content);

		ShareAction shareAction = new ShareAction(context).withMedia(web)
				.setDisplayList(SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.WEIXIN, SHARE_MEDIA.QQ, SHARE_MEDIA.SINA, SHARE_MEDIA.WEIXIN_FAVORITE, SHARE_MEDIA.QZONE, SHARE_MEDIA.FACEBOOK, SHARE_MEDIA.SMS, SHARE_MEDIA.EMAIL)
				.addButton("umeng_sharebutton_copy_link", "COPY_LINK", "share_copy_link", "share_copy_link")
				.setShareboardclickCallback(new ShareBoardlistener() {
					@Override
					public void onclick(SnsPlatform snsPlatform, SHARE_MEDIA share_media) {
						try {
							LogUtils.logi(TAG, "snsPlatform mKeyword = " + snsPlatform.mKeyword + ", share_media = "  + share_media);
						} catch (Exception e) {
                    		LogUtils.logi(TAG, "setShareboardclickCallback e", e.getMessage());
                    	}
						// Custom buttons come back with a null SHARE_MEDIA and are told apart by
						// the keyword given to addButton.
						if (share_media == null) {
							if (snsPlatform.mKeyword.equals("COPY_LINK")) {
								final ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
								ClipData mClipData = ClipData.newPlainText("复制", url);
								// The listener removes itself on the first clip change, so the
								// toast appears once per copy. It is registered before
								// setPrimaryClip so that this change is caught.
								cm.addPrimaryClipChangedListener(new ClipboardManager.OnPrimaryClipChangedListener() {
									@Override
									public void onPrimaryClipChanged() {
										cm.removePrimaryClipChangedListener(this);
										Toast.makeText(context, "已复制链接", Toast.LENGTH_SHORT).show();
									}
								});
								cm.setPrimaryClip(mClipData);
							}
						} else {
							new ShareAction(context).setPlatform(share_media)
									.setCallback(umShareListener)
									.withMedia(web)
									.share();
						}
					}});

				shareAction.open();
	}
	/**
	 * Bitmap-thumbnail variant: the same nine platforms without the copy-link button, with
	 * umShareListener set on the board's own action.
	 */
	public static void umengShare(final Activity context, final UMShareListener umShareListener, String title, String content, Bitmap thumbBit, final String url) {
		LogUtils.logi(TAG, "友盟分享平台选择面板");
		if (BaseUtils.isEmptyStr(content)) content = " ";

		UMWeb web = new UMWeb(url);
		title = NewsUtils.ToDBC(title);
		web.setTitle(title + " - 今日澳洲APP");
		web.setThumb(getUMImage(context, thumbBit));  //缩略图
		web.setDescription(content);

		ShareAction shareAction = new ShareAction(context).withMedia(web)
				.setDisplayList(SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.WEIXIN, SHARE_MEDIA.QQ, SHARE_MEDIA.SINA, SHARE_MEDIA.WEIXIN_FAVORITE, SHARE_MEDIA.QZONE, SHARE_MEDIA.FACEBOOK, SHARE_MEDIA.SMS, SHARE_MEDIA.EMAIL)
				.setCallback(umShareListener);

		shareAction.open();
	}

	public static void umengPlatformShare(Activity context, String platform) {
	}


	/**
	 * Falls back to the launcher icon when thumbUrl is empty or building the image throws. In both
	 * the normal and fallback paths the launcher icon is also set as the image's own thumbnail.
	 */
	public static UMImage getUMImage(Context context, String thumbUrl) {
		UMImage image = null;
		try {
			if (BaseUtils.isEmptyStr(thumbUrl)) {
				image = new UMImage(context, R.drawable.ic_launcher);
			} else {
				image = new UMImage(context, thumbUrl);
			}
            image.setThumb(new UMImage(context, R.drawable.ic_launcher));
		} catch (Exception e) {
			image = new UMImage(context, R.drawable.ic_launcher);
			image.setThumb(new UMImage(context, R.drawable.ic_launcher));
			LogUtils.logi(TAG, "getUMImage e", e.getMessage());
		}
		return image;
	}
	/**
	 * Same fallback as the URL overload, chosen by a null bitmap instead of an empty URL.
	 */
	public static UMImage getUMImage(Context context, final Bitmap thumbBit) {
		UMImage image = null;
		try {
			if (thumbBit == null) {
				image = new UMImage(context, R.drawable.ic_launcher);
			} else {
				image = new UMImage(context, thumbBit);
			}
			image.setThumb(new UMImage(context, R.drawable.ic_launcher));
		} catch (Exception e) {
			image = new UMImage(context, R.drawable.ic_launcher);
			image.setThumb(new UMImage(context, R.drawable.ic_launcher));
			LogUtils.logi(TAG, "getUMImage e", e.getMessage());
		}
		return image;
	}

	/**
	 * @param share_media      e.g. SHARE_MEDIA.WEIXIN_CIRCLE
	 */
	public static void umengPlatformShare(Activity context, UMShareListener umShareListener, String title, String content, String thumbUrl, final String url, SHARE_MEDIA share_media) {
		// Shares straight to share_media without a picker; unlike umengShare, the title is used as
		// given, without NewsUtils.ToDBC.
		if (BaseUtils.isEmptyStr(content)) content = " ";

		UMWeb web = new UMWeb(url);
		web.setTitle(title + " - 今日澳洲APP");
		web.setThumb(getUMImage(context, thumbUrl));  //缩略图
		web.setDescription(content);

		new ShareAction(context).setPlatform(share_media)
				.withMedia(web)

				.setCallback(umShareListener)

				.share();
	}

	/**
	 * Image share: seven platforms plus a save button that stores the bitmap through
	 * BaseUtils.savePic instead of sharing. The same UMImage and the text "*" go to whichever
	 * platform is picked.
	 */
	public static void umengPlatformShareBitmap(final Activity context, final UMShareListener umShareListener, final Bitmap bitmap) {
		final UMImage image = new UMImage(context, bitmap);

		new ShareAction(context).withText("*")
				.withMedia(image)
				.setDisplayList(SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.WEIXIN, SHARE_MEDIA.QQ, SHARE_MEDIA.SINA, SHARE_MEDIA.WEIXIN_FAVORITE, SHARE_MEDIA.QZONE, SHARE_MEDIA.FACEBOOK)
				.addButton("umeng_sharebutton_save_local", "save_local", "icon_share_down", "icon_share_down")
				.setShareboardclickCallback(new ShareBoardlistener() {
					@Override
					public void onclick(SnsPlatform snsPlatform, final SHARE_MEDIA share_media) {
						try {
							LogUtils.logi(TAG, "snsPlatform mKeyword = " + snsPlatform.mKeyword + ", share_media = "  + share_media);
						} catch (Exception e) {
                    		LogUtils.logi(TAG, "setShareboardclickCallback e", e.getMessage());
                    	}
						if (share_media == null) {
							if (snsPlatform.mKeyword.equals("save_local")) {
								BaseUtils.savePic(context, bitmap);
							}
						} else {
							new ShareAction(context).setPlatform(share_media)
									.withText("*")
									.setCallback(umShareListener)
									.withMedia(image)
									.share();
						}
					}

				})
				.open();
	}

	/**
	 * Maps a platform to its display label; null or any platform not listed gets the first label,
	 * the same one as WEIXIN_CIRCLE.
	 */
	public static String getSharePlatform(SHARE_MEDIA share_media) {
		String plateForm = "微信朋友圈";
		if (SHARE_MEDIA.WEIXIN_CIRCLE.equals(share_media)) {
			plateForm = "微信朋友圈";
		} else if (SHARE_MEDIA.WEIXIN.equals(share_media)) {
			plateForm = "微信好友";
		} else if (SHARE_MEDIA.QQ.equals(share_media)) {
			plateForm = "QQ好友";
		} else if (SHARE_MEDIA.SINA.equals(share_media)) {
			plateForm = "新浪微博";
		} else if (SHARE_MEDIA.WEIXIN_FAVORITE.equals(share_media)) {
			plateForm = "微信收藏";
		} else if (SHARE_MEDIA.QZONE.equals(share_media)) {
			plateForm = "QQ空间";
		} else if (SHARE_MEDIA.FACEBOOK.equals(share_media)) {
			plateForm = "FaceBook";
		} else if (SHARE_MEDIA.SMS.equals(share_media)) {
			plateForm = "短信";
		} else if (SHARE_MEDIA.EMAIL.equals(share_media)) {
			plateForm = "邮件";
		}
		return plateForm;
	}
}
