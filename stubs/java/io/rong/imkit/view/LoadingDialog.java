package io.rong.imkit.view;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

/** Stand-in for the IM SDK's loading dialog (the SDK can't be had): a dialog with one text. */
public class LoadingDialog extends Dialog {
    private final TextView mText;

    public LoadingDialog(Context context) {
        super(context);
        mText = new TextView(context);
        setContentView(mText);
    }

    public void setText(int resId) {
        mText.setText(resId);
    }
}
