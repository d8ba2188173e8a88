/*
 * Shows a web page under the base title bar, taking the title text, its size and the page address
 * from the intent. Links open inside the same WebView.
 */
package com.renrivo.weibo;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ixlafen.R;
import com.renrivo.base.activity.VsBaseActivity;

/**
 * A web page with the title bar: extras AboutBusiness {title, _, url} and AboutTextSize.
 */
public class WeiboShareWebViewActivity extends VsBaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_weibo_webview);
        initTitleNavBar();
        showLeftNavaBtn(R.drawable.vs_title_back_selecter);
        // The array needs at least three entries. Index 1 is never read, and a missing extra fails
        // on the next line.
        String[] business = getIntent().getStringArrayExtra("AboutBusiness");
        mTitleTextView.setText(business[0]);
        mTitleTextView.setTextSize(getIntent().getIntExtra("AboutTextSize", 18));
        WebView webView = (WebView) findViewById(R.id.webView);
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(business[2]);
    }
}
