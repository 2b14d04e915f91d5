/*
 * Holds app-wide constants: menu item ids with their labels, the Firebase Cloud Messaging topic
 * names that MyFirebaseMessagingService matches against a message's sender, and some counts and
 * keys.
 */
package com.garrirex.festivalwinter;

import android.view.Menu;

public class BasicInfo {
    // Common Var
    final public static int MENU_SEARCH         = Menu.FIRST;        // 검색
    /**
     * Ids step by one from Menu.FIRST, so all six are distinct; the MENU_NM_* labels pair with the
     * first four.
     */
    final public static int MENU_READIT         = Menu.FIRST + 1;    // 읽기목록
    final public static int MENU_FAVOR          = Menu.FIRST + 2;    // 즐겨찾기
    final public static int MENU_HOME           = Menu.FIRST + 3;    // 홈
    final public static int MENU_DELETE_ID      = Menu.FIRST + 4;
    final public static int MENU_EDIT_ID        = Menu.FIRST + 5;
    final public static String MENU_NM_SEARCH   = "검색";
    final public static String MENU_NM_READIT   = "읽기목록";
    final public static String MENU_NM_FAVOR    = "즐겨찾기";
    final public static String MENU_NM_HOME     = "홈";

    /**
     * Messages are routed by comparing their lowercased sender with "/topics/" plus one of these
     * names, so the names must stay lowercase to match.
     */
    final public static String FCM_TOPIC_NAME_NOTI  = "winfnoti";
    final public static String FCM_TOPIC_NAME_AREA  = "winfarea";
    final public static String FCM_TOPIC_NAME_SUDO  = "winfsudo";
    final public static String FCM_TOPIC_NAME_GANG  = "winfgang";
    final public static String FCM_TOPIC_NAME_CHUN  = "winfchun";
    final public static String FCM_TOPIC_NAME_JEON  = "winfjeon";
    final public static String FCM_TOPIC_NAME_GYEO  = "winfgyeo";
    final public static String FCM_TOPIC_NAME_JEJU  = "winfjeju";

    /**
     * Each key is a topic name above with "_Push" appended.
     */
    final public static String KEY_PUSH_ENABLED_AREA  = "winfarea_Push";
    final public static String KEY_PUSH_ENABLED_NOTI  = "winfnoti_Push";

    final public static int FAVOR_MAX_CNT = 7;
    final public static int READ_MAX_CNT = 7;
    final public static String KEY_ROWID = "_id";
}
