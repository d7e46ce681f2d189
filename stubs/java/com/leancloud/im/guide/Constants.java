/*
 * Stand-in for the LeanCloud IM guide constants (com.leancloud.im.guide), which no registry
 * serves. Written from the app's calls only: the extra keys of the chat screen.
 */
package com.leancloud.im.guide;

public class Constants {
    public static final String MEMBER_UID = "member_uid";
    public static final String MEMBER_NAME = "member_name";
    public static final String CHAT_WHERE_FROM = "chat_where_from";
}
