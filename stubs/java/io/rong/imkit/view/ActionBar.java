package io.rong.imkit.view;

import android.content.Context;
import android.widget.LinearLayout;

/** Stand-in for the IM SDK's action bar view (the SDK can't be had). */
public class ActionBar extends LinearLayout {
    public ActionBar(Context context) {
        super(context);
    }
}
