/*
 * Stand-in for the Umeng share SDK (com.umeng.socialize), which no registry serves. Written from
 * the app's calls only. Nothing is sent anywhere: the share board is a local list dialog (its
 * extra buttons such as copy-link work through the app's callback), and every share to a
 * platform reports onStart then onError (platform not available here).
 * One entry of the share board: a platform, or a button added with ShareAction.addButton
 * (mKeyword = the keyword given there).
 */
package com.umeng.socialize.shareboard;

public class SnsPlatform {
    public String mKeyword;
    /** Text shown on the board. */
    public String mShowWord;

    public SnsPlatform(String keyword, String showWord) {
        this.mKeyword = keyword;
        this.mShowWord = showWord;
    }
}
