/*
 * Public string constants used as intent action names; a sender and its receiver match only on the
 * exact same value, so changing one breaks any receiver still filtering on the old string.
 */
package com.renrivo.softphone;

/**
 * Actions between the softphone service and the screens.
 */
public class UIDfineAction {
    public static final String ACTION_LOGIN = "com.ixlafen.softphone.login";
    public static final String ACTION_DIAL = "com.ixlafen.softphone.dial";
    public static final String ACTION_LOGOUT = "com.ixlafen.softphone.logout";
    public static final String ACTION_CALL_TIME = "com.ixlafen.softphone.call_time";
    public static final String ACTION_DIAL_STATE = "com.ixlafen.softphone.dial_state";
    public static final String ACTION_ANSWER = "com.ixlafen.softphone.answer";
    public static final String ACTION_SEND_FILE_PROGRESS = "com.ixlafen.softphone.send_file_progress";
    public static final String ACTION_CALL_BACK = "com.ixlafen.softphone.call_back";
}
