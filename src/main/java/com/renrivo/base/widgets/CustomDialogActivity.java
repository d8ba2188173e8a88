/*
 * Builds a dialog-style screen entirely from intent extras. messagetitle and messagebody fill the
 * text, messagebuttontext relabels confirm, and cancelButton decides whether cancel is shown.
 * Confirm passes messagelink and messagelinktype to openLink, then finishes. Cancel only finishes.
 */
package com.renrivo.base.widgets;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ixlafen.R;
import com.renrivo.weibo.WeiboShareWebViewActivity;

/**
 * A dialog-styled screen: a title, a message, and a link that the confirm button opens.
 */
public class CustomDialogActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.notice_dialog);
        final Intent intent = getIntent();
        final String title = intent.getStringExtra("messagetitle");
        ((TextView) findViewById(R.id.dialog_title)).setText(title);
        ((TextView) findViewById(R.id.dialog_content_txt)).setText(intent.getStringExtra("messagebody"));
        Button confirm = (Button) findViewById(R.id.confirmButton);
        // Without button text the layout's own label stays.
        if (!TextUtils.isEmpty(intent.getStringExtra("messagebuttontext"))) {
            confirm.setText(intent.getStringExtra("messagebuttontext"));
        }
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openLink(title, intent.getStringExtra("messagelink"), intent.getStringExtra("messagelinktype"));
                finish();
            }
        });
        View cancel = findViewById(R.id.negativeButton);
        // Cancel stays hidden unless the extra is present and true.
        cancel.setVisibility(intent.getBooleanExtra("cancelButton", false) ? View.VISIBLE : View.GONE);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /** "0000" or no link opens nothing; "in" opens it in the app's web page, else in the browser. */
    private void openLink(String title, String link, String linkType) {
        if (TextUtils.isEmpty(link) || "0000".equals(link)) {
            return;
        }
        if ("in".equals(linkType)) {
            Intent web = new Intent(this, WeiboShareWebViewActivity.class);
            // The web screen gets a three-item array: the title, an empty string, and the link.
            web.putExtra("AboutBusiness", new String[] {title, "", link});
            startActivity(web);
        } else {
            // Any type other than "in", including null, is opened with ACTION_VIEW on the parsed
            // link.
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
        }
    }
}
