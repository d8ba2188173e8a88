package com.telteza.functions;

import android.content.Context;

/**
 * Runs the app's new-style API requests (BaseInfo) through BaseHttp.
 */
public class HttpManager extends BaseHttp {

    private static HttpManager mInstance;

    /**
     * Built on first use. Synchronized so threads that call it first at the same moment share one
     * instance.
     */
    public static synchronized HttpManager getInstance() {
        if (mInstance == null) {
            mInstance = new HttpManager();
        }
        return mInstance;
    }

    /** Fetches a token; the answer goes to info.handleResult. */
    public void getToken(Context context, BaseInfo info) {
        execGet(context, info);
    }
}
