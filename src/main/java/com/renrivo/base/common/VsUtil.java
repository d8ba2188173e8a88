package com.renrivo.base.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;

import com.renrivo.base.application.VsApplication;
import com.renrivo.base.dataprovider.VsUserConfig;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class VsUtil {

    private static final String TAG = VsUtil.class.getSimpleName();
    /** The setting that holds the call type in effect. */
    public static final String JKEY_CALL_TYPE = "JKEY_CALL_TYPE";
    /**
     * One value for the whole app, shared by every caller of isFastDoubleClick.
     */
    private static long lastClickTime = 0;

    /** Stores the call type in effect ("0" callback, "1" direct, "2" network call). */
    public static void setCallType(Context context, String callType) {
        VsUserConfig.setData(context, JKEY_CALL_TYPE, callType);
    }

    public static int dp2px(Context context, float dp) {
        // Adding 0.5 rounds to the nearest pixel. For example, 3 dp at density 1.5 gives 4.5 +
        // 0.5, which is 5 px.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /** Appends one dated line to the log file in the app's external files folder. */
    public static void savedToSDCard(String content, String title) {
        Context context = VsApplication.getContext();
        // With no context yet, or no external storage, the line is dropped.
        if (context == null || context.getExternalFilesDir(null) == null) {
            return;
        }
        String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        // The true argument opens the file in append mode, so lines accumulate across calls.
        try (FileWriter writer = new FileWriter(new File(context.getExternalFilesDir(null), "vs_log.txt"), true)) {
            writer.write(now + " [" + title + "] " + content + "\n");
        } catch (IOException e) {
            CustomLog.e(TAG, "savedToSDCard(), " + e);
        }
    }

    /** Digits only; a leading 86 country code is dropped before an 11-digit number. */
    public static String filterPhoneNumber(String phone) {
        if (phone == null) {
            return "";
        }
        String digits = phone.replaceAll("[^0-9]", "");
        // For example, "+86 139-1234-5678" becomes "8613912345678" (13 digits) and then
        // "13912345678". Other lengths keep their 86.
        if (digits.length() == 13 && digits.startsWith("86")) {
            digits = digits.substring(2);
        }
        return digits;
    }

    /** An 11-digit number starting with 1, once filtered. */
    public static boolean checkMobilePhone(String phone) {
        String number = filterPhoneNumber(phone);
        // The check runs on the filtered number, so spaced, dashed and +86 forms pass too.
        return number.length() == 11 && number.startsWith("1");
    }

    public static boolean isNull(String str) {
        // Blank text and the literal text "null" both count as null.
        return str == null || str.trim().length() == 0 || "null".equals(str.trim());
    }

    /** Broadcasts the action to this app's package only. */
    public static void sendSpecialBroadcast(Context context, String action) {
        Intent intent = new Intent(action);
        // Setting the package keeps the broadcast inside this app.
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
    }

    /** True when called again within 500 ms of the last call. */
    public static boolean isFastDoubleClick() {
        long now = System.currentTimeMillis();
        // The first call compares against 0, so it is never fast. Every call resets the time,
        // including a fast one.
        boolean fast = now - lastClickTime < 500;
        lastClickTime = now;
        return fast;
    }

    /** Opens the SMS composer for the ";"-joined numbers with the body. */
    public static void smsShare(Context context, String body, String numbers) {
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + numbers));
        intent.putExtra("sms_body", body);
        // Starting an activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * The text with key highlighted, and prefix and suffix added when not null.
     */
    public static Spanned formatHtml(String text, String prefix, String key, String suffix, int flags) {
        // The text is encoded before the font tag is added, so markup in the text shows as text.
        // The key is encoded too, so it matches the encoded text. Every occurrence gets
        // highlighted.
        String html = TextUtils.htmlEncode(text);
        if (!TextUtils.isEmpty(key)) {
            String encodedKey = TextUtils.htmlEncode(key);
            html = html.replace(encodedKey, "<font color='#ff6600'>" + encodedKey + "</font>");
        }
        if (prefix != null) {
            // The prefix and suffix are added after highlighting, so the key is never highlighted
            // inside them.
            html = TextUtils.htmlEncode(prefix) + html;
        }
        if (suffix != null) {
            html = html + TextUtils.htmlEncode(suffix);
        }
        return Html.fromHtml(html);
    }

    /** White, less opaque as the level rises. */
    public static int setTransparency(int level) {
        // Alpha falls by 36 per level. Level 0 gives 255, level 3 gives 147, and level 8 or more
        // is clamped to 0.
        return Color.argb(Math.max(0, 255 - level * 36), 255, 255, 255);
    }
}
