package io.rong.imkit;

import android.content.Context;

/**
 * Stand-in for the IM SDK's resource finder (the SDK can't be had): ids by name through
 * getIdentifier in the package set by setPackageName.
 */
public class Res {
    private static String sPackageName;
    private final Context mContext;

    private Res(Context context) {
        mContext = context;
    }

    public static void setPackageName(String packageName) {
        sPackageName = packageName;
    }

    public static Res getInstance(Context context) {
        return new Res(context);
    }

    private int find(String name, String type) {
        String pkg = sPackageName != null ? sPackageName : mContext.getPackageName();
        return mContext.getResources().getIdentifier(name, type, pkg);
    }

    public int layout(String name) {
        return find(name, "layout");
    }

    public int id(String name) {
        return find(name, "id");
    }

    public int string(String name) {
        return find(name, "string");
    }
}
