package com.renrivo.base.common;

import com.renrivo.json.me.JSONException;
import com.renrivo.json.me.JSONObject;

public class VsJsonTool {

    /**
     * The value as text; "" when the object is null or the key is absent.
     */
    public static String GetStringFromJSON(JSONObject json, String key) {
        if (json == null || !json.has(key)) {
            return "";
        }
        try {
            // String.valueOf returns numbers and booleans as text, so 5 gives "5".
            return String.valueOf(json.get(key));
        } catch (JSONException e) {
            return "";
        }
    }

    /**
     * The value as an Integer; null when the object is null, the key is absent or not a number.
     */
    public static Integer GetIntegerFromJSON(JSONObject json, String key) {
        if (json == null || !json.has(key)) {
            return null;
        }
        try {
            // A value the library cannot read as an int lands in the catch and gives null.
            return json.getInt(key);
        } catch (JSONException e) {
            return null;
        }
    }
}
