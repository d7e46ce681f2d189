/*
 * Stand-in for the Umeng share SDK (com.umeng.socialize), which no registry serves. Written from
 * the app's calls only. Nothing is sent anywhere: the share board is a local list dialog (its
 * extra buttons such as copy-link work through the app's callback), and every share to a
 * platform reports onStart then onError (platform not available here).
 */
package com.umeng.socialize;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.util.Log;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.shareboard.ShareBoardConfig;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.ShareBoardlistener;

import java.util.ArrayList;
import java.util.List;

public class ShareAction {
    private static final String TAG = "ShareAction";

    private final Activity activity;
    private String text;
    private Object media;
    private SHARE_MEDIA platform;
    private UMShareListener listener;
    private SHARE_MEDIA[] displayList = new SHARE_MEDIA[0];
    private final List<SnsPlatform> buttons = new ArrayList<SnsPlatform>();
    private ShareBoardlistener boardListener;

    public ShareAction(Activity activity) {
        this.activity = activity;
    }

    public ShareAction withText(String text) {
        this.text = text;
        return this;
    }

    public ShareAction withMedia(UMImage image) {
        this.media = image;
        return this;
    }

    public ShareAction withMedia(UMWeb web) {
        this.media = web;
        return this;
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        this.platform = platform;
        return this;
    }

    public ShareAction setCallback(UMShareListener listener) {
        this.listener = listener;
        return this;
    }

    public ShareAction setDisplayList(SHARE_MEDIA... list) {
        this.displayList = list;
        return this;
    }

    /** An extra board entry; showWord names a string resource (its text is shown, else the keyword). */
    public ShareAction addButton(String showWord, String keyword, String icon, String grayIcon) {
        // The icon and grayIcon arguments are ignored in this stub, unlike Umeng, whose board
        // shows those drawables as the button's icons.
        int id = activity.getResources().getIdentifier(showWord, "string", activity.getPackageName());
        buttons.add(new SnsPlatform(keyword, id != 0 ? activity.getString(id) : keyword));
        return this;
    }

    public ShareAction setShareboardclickCallback(ShareBoardlistener listener) {
        this.boardListener = listener;
        return this;
    }

    public void open() {
        open(null);
    }

    /** Shows the board: the display list's platforms, then the added buttons. */
    public void open(ShareBoardConfig config) {
        final List<SnsPlatform> entries = new ArrayList<SnsPlatform>();
        final List<SHARE_MEDIA> medias = new ArrayList<SHARE_MEDIA>();
        for (SHARE_MEDIA m : displayList) {
            entries.add(new SnsPlatform(m.name(), label(m)));
            medias.add(m);
        }
        for (SnsPlatform button : buttons) {
            entries.add(button);
            medias.add(null);
        }
        String[] labels = new String[entries.size()];
        for (int i = 0; i < labels.length; i++) {
            labels[i] = entries.get(i).mShowWord;
        }
        // This stub shows a plain list dialog of text labels, unlike Umeng, whose share board is
        // its own panel of platform icons.
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        if (config == null || config.isTitleVisible()) {
            builder.setTitle("分享到");
        }
        builder.setItems(labels, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                SHARE_MEDIA chosen = medias.get(which);
                if (boardListener != null) {
                    boardListener.onclick(entries.get(which), chosen);
                } else if (chosen != null) {
                    setPlatform(chosen).share();
                }
            }
        });
        if (config == null || config.isCancelButtonVisible()) {
            builder.setNegativeButton("取消", null);
        }
        AlertDialog dialog = builder.create();
        if (config != null && config.getOnDismissListener() != null) {
            final ShareBoardConfig boardConfig = config;
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface d) {
                    boardConfig.getOnDismissListener().onDismiss();
                }
            });
        }
        dialog.show();
    }

    /** Shares to the set platform: no platform can be reached here, so it fails. */
    public void share() {
        // Nothing is sent in this stub, unlike Umeng, which hands the text and media to the chosen
        // platform; any listener always gets onStart and then onError.
        Log.i(TAG, "share to " + platform + " (text " + (text != null) + ", media " + (media != null) + "): not available");
        reportUnavailable(platform, listener);
    }

    /** Reports a share to a platform that cannot be reached here. */
    public static void reportUnavailable(SHARE_MEDIA platform, UMShareListener listener) {
        if (listener != null) {
            listener.onStart(platform);
            listener.onError(platform, new Throwable("share platform " + platform + " is not available"));
        }
    }

    private static String label(SHARE_MEDIA media) {
        switch (media) {
            case WEIXIN:
                return "微信好友";
            case WEIXIN_CIRCLE:
                return "微信朋友圈";
            case WEIXIN_FAVORITE:
                return "微信收藏";
            case QQ:
                return "QQ好友";
            case QZONE:
                return "QQ空间";
            case SINA:
                return "新浪微博";
            case FACEBOOK:
                return "Facebook";
            case SMS:
                return "短信";
            case EMAIL:
                return "邮件";
            default:
                return media.name();
        }
    }
}
