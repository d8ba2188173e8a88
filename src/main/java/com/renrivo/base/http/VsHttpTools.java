/*
 * Singleton front for API requests. It picks the access point and turns answers into JSONObjects.
 * A null answer, a failed request or an answer that is not JSON all give null. It also counts the
 * device contacts.
 */
package com.renrivo.base.http;

import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract;

import com.renrivo.base.dataprovider.DfineAction;
import com.renrivo.base.dataprovider.VsUserConfig;
import com.renrivo.json.me.JSONException;
import com.renrivo.json.me.JSONObject;

import java.util.Hashtable;

/**
 * Requests to the API server, with JSON answers.
 */
public class VsHttpTools {

    private static VsHttpTools mInstance;
    /**
     * The application context, so the singleton keeps no activity alive.
     */
    private final Context mContext;

    private VsHttpTools(Context context) {
        mContext = context.getApplicationContext();
    }

    /**
     * Only the first caller's context is used; later calls get the same instance whatever they
     * pass.
     */
    public static synchronized VsHttpTools getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new VsHttpTools(context);
        }
        return mInstance;
    }

    /** The stored access point, else the default one. */
    public String getUri_prefix() {
        // A missing or empty stored prefix falls back to DEFAULT_URI_PREFIX.
        String prefix = VsUserConfig.getDataString(mContext, VsUserConfig.JKEY_URI_PREFIX);
        return prefix.length() > 0 ? prefix : DfineAction.DEFAULT_URI_PREFIX;
    }

    public JSONObject sendPostRequest(String url, Context context, String params) {
        return parse(new VsHttpClient(url).post(params));
    }

    public JSONObject doGetMethod(String url, Hashtable<String, String> params, String realUrl, String authType) {
        return parse(new VsHttpClient(url).excute());
    }

    /**
     * A failed request and a body that is not JSON both give null.
     */
    private static JSONObject parse(String body) {
        if (body == null) {
            return null;
        }
        try {
            return new JSONObject(body);
        } catch (JSONException e) {
            return null;
        }
    }

    /** The number of contacts on the device. */
    public static int getContactsCount(Context context) {
        // Counts Contacts rows, that is people rather than numbers, so a contact with two numbers
        // counts once. A null cursor gives 0.
        Cursor cursor = context.getContentResolver().query(ContactsContract.Contacts.CONTENT_URI,
                new String[] {ContactsContract.Contacts._ID}, null, null, null);
        if (cursor == null) {
            return 0;
        }
        try {
            return cursor.getCount();
        } finally {
            cursor.close();
        }
    }
}
