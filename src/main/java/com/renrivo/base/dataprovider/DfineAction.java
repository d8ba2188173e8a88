package com.renrivo.base.dataprovider;

import android.content.res.Resources;

/**
 * The app's constants: the API's version and brand, action names and file paths.
 */
public class DfineAction {

    /** The API access point used until a tested one is stored. */
    public static final String DEFAULT_URI_PREFIX = "http://agw.ixlafen.example";

    /**
     * uri_verson and brandid form the path after the access point, as in <point>/2.0/ixlafen/ping.
     */
    public static final String uri_verson = "2.0";
    public static final String brandid = "ixlafen";
    public static final String v = "1.0.0";
    /** Who invited this install when nothing else is stored. */
    public static final String invite = "0";
    /** Base of the invite link sent to friends. */
    public static final String InviteFriendInfo = "http://m.ixlafen.example";

    public static final String REFERSHLISTACTION = "com.ixlafen.refresh_contact_list";
    public static final String ACTION_SHOW_MESSAGE = "com.ixlafen.show_message";
    public static final String ACTION_REGSENDMONEY = "com.ixlafen.reg_send_money";

    /**
     * These are mutable fields, unlike the constants above.
     */
    public static boolean IsStartGoodsConfig = false;
    public static String mWldhFilePath = "location.dat";
    public static String updateFilePath = "update.apk";

    /** The app's resources, set at start. */
    public static Resources RES;
}
