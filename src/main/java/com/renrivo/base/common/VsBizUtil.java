package com.renrivo.base.common;

import android.content.Context;

import com.renrivo.netphone.data.process.CoreBusiness;

public class VsBizUtil {

    /** The API target that issues softphone tokens. */
    public static final String TOKEN_TARGET = "/voip/token";
    private static VsBizUtil mInstance;

    /**
     * Lazy singleton, created on first call. The synchronized keyword makes concurrent first calls
     * share one instance.
     */
    public static synchronized VsBizUtil getInstance() {
        if (mInstance == null) {
            mInstance = new VsBizUtil();
        }
        return mInstance;
    }

    /** Asks the API server for a new softphone token; the answer is handled as action_gettoken. */
    public void getToken(Context context) {
        // This returns without the token. The answer arrives later, under action_gettoken.
        CoreBusiness.getInstance().startThread(context, TOKEN_TARGET, "uid", null, "action_gettoken");
    }
}
