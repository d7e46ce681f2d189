/*
 * Stand-in for the Umeng share SDK (com.umeng.socialize), which no registry serves. Written from
 * the app's calls only. Nothing is sent anywhere: the share board is a local list dialog (its
 * extra buttons such as copy-link work through the app's callback), and every share to a
 * platform reports onStart then onError (platform not available here).
 * Hears the choice made on the share board; share_media is null for buttons added with addButton.
 */
package com.umeng.socialize.utils;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.shareboard.SnsPlatform;

public interface ShareBoardlistener {
    void onclick(SnsPlatform snsPlatform, SHARE_MEDIA share_media);
}
