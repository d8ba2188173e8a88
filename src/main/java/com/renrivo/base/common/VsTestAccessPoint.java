package com.renrivo.base.common;

import android.content.Context;

import com.renrivo.base.dataprovider.DfineAction;
import com.renrivo.base.dataprovider.VsUserConfig;
import com.renrivo.base.http.VsHttpClient;

/**
 * Finds an API access point that answers.
 */
public class VsTestAccessPoint {

    /** Answered by every access point. */
    public static final String PING_TARGET = "/ping";

    /** Tries the stored access point, then the default one; stores the first that answers. */
    public void TestAccessPoint(Context context) {
        String[] points = {VsUserConfig.getDataString(context, VsUserConfig.JKEY_URI_PREFIX),
                DfineAction.DEFAULT_URI_PREFIX};
        for (String point : points) {
            // An unset stored point reads as "" and is skipped.
            if (point.length() == 0) {
                continue;
            }
            // For example, <point>/2.0/ixlafen/ping.
            String answer = new VsHttpClient(point + "/" + DfineAction.uri_verson + "/" + DfineAction.brandid
                    + PING_TARGET).excute();
            // Any 200 answer counts, whatever its body. If neither point answers, the stored point
            // stays as it was.
            if (answer != null) {
                VsUserConfig.setData(context, VsUserConfig.JKEY_URI_PREFIX, point);
                return;
            }
        }
    }
}
