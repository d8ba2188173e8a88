package com.renrivo.json.me;

/**
 * Thrown when JSON text can't be parsed or a key is absent or of the wrong type.
 */
public class JSONException extends Exception {

    public JSONException(String message) {
        super(message);
    }

    /**
     * Keeps org.json's message and its cause.
     */
    JSONException(org.json.JSONException cause) {
        super(cause.getMessage(), cause);
    }
}
