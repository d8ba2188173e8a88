/*
 * Fragment-screen twin of VsBaseActivity, with the same fields, the same call order and the same
 * click routing. It reuses VsBaseActivity.TitleBar, which it can reach because both classes share
 * a package. Call initTitleNavBar after setContentView and before any show method.
 */
package com.renrivo.base.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import com.ixlafen.R;

/**
 * Base of the app's fragment screens: the same title bar as VsBaseActivity.
 */
public class VsBaseFragmentActivity extends FragmentActivity {

    protected Context mContext;
    protected TextView mTitleTextView;
    /**
     * Each screen owns its own TitleBar instance, so the button views are never shared between
     * screens.
     */
    private final VsBaseActivity.TitleBar mTitleBar = new VsBaseActivity.TitleBar();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
    }

    /** Finds the title bar in the content view; call after setContentView. */
    protected void initTitleNavBar() {
        // Any click that is not on the left button is routed to the right-button handler.
        mTitleTextView = mTitleBar.init(this, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.getId() == R.id.btn_nav_left_iv) {
                    HandleLeftNavBtn();
                } else {
                    HandleRightNavBtn();
                }
            }
        });
    }

    protected void showLeftNavaBtn(int drawable) {
        mTitleBar.showLeft(drawable);
    }

    protected void showRightNavaBtn(int drawable) {
        mTitleBar.showRight(drawable);
    }

    protected void showRightTxtBtn(String text) {
        mTitleBar.showRightText(text);
    }

    /**
     * Default back action; subclasses override it to change it.
     */
    protected void HandleLeftNavBtn() {
        finish();
    }

    protected void HandleRightNavBtn() {
    }
}
