/*
 * Wraps one org.json object. Every accessor delegates to it and rethrows org.json's exception as
 * this package's JSONException, keeping the cause. get rewraps nested values through wrap, and put
 * unwraps them. As a result, callers only see this package's types, while the underlying tree only
 * holds org.json ones. mJson is package-visible so that put can reach another wrapper's value.
 */
package com.renrivo.json.me;

/**
 * A JSON object over org.json that throws the checked {@link JSONException}.
 */
public class JSONObject {

    final org.json.JSONObject mJson;

    public JSONObject() {
        mJson = new org.json.JSONObject();
    }

    public JSONObject(String source) throws JSONException {
        // A null source fails here with "null source" instead of reaching org.json.
        if (source == null) {
            throw new JSONException("null source");
        }
        try {
            mJson = new org.json.JSONObject(source);
        } catch (org.json.JSONException e) {
            throw new JSONException(e);
        }
    }

    /**
     * Keeps the given object itself, so changes made through either reference show in both.
     */
    JSONObject(org.json.JSONObject json) {
        mJson = json;
    }

    public Object get(String key) throws JSONException {
        try {
            return wrap(mJson.get(key));
        } catch (org.json.JSONException e) {
            throw new JSONException(e);
        }
    }

    public int getInt(String key) throws JSONException {
        try {
            return mJson.getInt(key);
        } catch (org.json.JSONException e) {
            throw new JSONException(e);
        }
    }

    public boolean getBoolean(String key) throws JSONException {
        try {
            return mJson.getBoolean(key);
        } catch (org.json.JSONException e) {
            throw new JSONException(e);
        }
    }

    public String getString(String key) throws JSONException {
        try {
            return mJson.getString(key);
        } catch (org.json.JSONException e) {
            throw new JSONException(e);
        }
    }

    public JSONObject getJSONObject(String key) throws JSONException {
        try {
            return new JSONObject(mJson.getJSONObject(key));
        } catch (org.json.JSONException e) {
            throw new JSONException(e);
        }
    }

    public JSONArray getJSONArray(String key) throws JSONException {
        try {
            return new JSONArray(mJson.getJSONArray(key));
        } catch (org.json.JSONException e) {
            throw new JSONException(e);
        }
    }

    public boolean has(String key) {
        return mJson.has(key);
    }

    public boolean isNull(String key) {
        return mJson.isNull(key);
    }

    public int length() {
        return mJson.length();
    }

    public JSONObject put(String key, Object value) throws JSONException {
        try {
            // For example, putting a wrapper stores its inner org.json value, and any other value
            // is stored as given.
            mJson.put(key, value instanceof JSONObject ? ((JSONObject) value).mJson
                    : value instanceof JSONArray ? ((JSONArray) value).mJson : value);
            return this;
        } catch (org.json.JSONException e) {
            throw new JSONException(e);
        }
    }

    static Object wrap(Object value) {
        if (value instanceof org.json.JSONObject) {
            return new JSONObject((org.json.JSONObject) value);
        }
        if (value instanceof org.json.JSONArray) {
            return new JSONArray((org.json.JSONArray) value);
        }
        // Strings, numbers, booleans and org.json's NULL marker pass through unchanged.
        return value;
    }

    @Override
    public String toString() {
        return mJson.toString();
    }
}
