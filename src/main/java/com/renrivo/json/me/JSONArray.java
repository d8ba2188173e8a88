/*
 * Wraps an org.json array, returning elements as this package's JSONObject and rethrowing
 * org.json's exception as this package's JSONException. It shares mJson with JSONObject.put so the
 * wrapped array can be stored directly.
 */
package com.renrivo.json.me;

/**
 * A JSON array over org.json that throws the checked {@link JSONException}.
 */
public class JSONArray {

    final org.json.JSONArray mJson;

    JSONArray(org.json.JSONArray json) {
        mJson = json;
    }

    public int length() {
        return mJson.length();
    }

    public JSONObject getJSONObject(int index) throws JSONException {
        try {
            return new JSONObject(mJson.getJSONObject(index));
        } catch (org.json.JSONException e) {
            throw new JSONException(e);
        }
    }

    @Override
    public String toString() {
        return mJson.toString();
    }
}
