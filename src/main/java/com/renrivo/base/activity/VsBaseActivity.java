/*
 * Base activity that wires a shared title bar for subclasses. Subclasses call setContentView, then
 * initTitleNavBar, then the show methods. A tap on the left button goes to HandleLeftNavBtn, which
 * finishes the screen by default. A tap on the right button goes to HandleRightNavBtn, which does
 * nothing unless overridden. TitleBar holds the two button views between calls.
 */
package com.renrivo.base.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixlafen.R;

/**
 * Base of the app's screens: the title bar of vs_common_title_bar.
 */
public class VsBaseActivity extends Activity {

    /**
     * Set to the activity itself in onCreate, so it is null before then.
     */
    protected Context mContext;
    /**
     * Null until initTitleNavBar has run.
     */
    protected TextView mTitleTextView;
    /**
     * The button views are only looked up in initTitleNavBar, so any show method called before it
     * fails on a null view.
     */
    private final TitleBar mTitleBar = new TitleBar();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
    }

    /** Finds the title bar in the content view; call after setContentView. */
    protected void initTitleNavBar() {
        // Only the left and right views get this listener, so any id other than the left button's
        // is the right button.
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
     * Override to change the back action; the default closes the screen.
     */
    protected void HandleLeftNavBtn() {
        finish();
    }

    /**
     * Empty by default, so a visible right button does nothing until a subclass overrides this.
     */
    protected void HandleRightNavBtn() {
    }

    /** The title bar's views, shared with VsBaseFragmentActivity. */
    static class TitleBar {
        private ImageView mLeft;
        private TextView mRight;

        /**
         * The title view is returned rather than kept here, so the caller owns it; the views must
         * already be in the content view.
         */
        TextView init(Activity activity, View.OnClickListener listener) {
            mLeft = (ImageView) activity.findViewById(R.id.btn_nav_left_iv);
            mRight = (TextView) activity.findViewById(R.id.btn_nav_right_tv);
            mLeft.setOnClickListener(listener);
            mRight.setOnClickListener(listener);
            return (TextView) activity.findViewById(R.id.title_name_tv);
        }

        void showLeft(int drawable) {
            mLeft.setImageResource(drawable);
            mLeft.setVisibility(View.VISIBLE);
        }

        void showRight(int drawable) {
            // The drawable becomes the text view's background, while showLeft sets the ImageView's
            // image.
            mRight.setBackgroundResource(drawable);
            mRight.setVisibility(View.VISIBLE);
        }

        void showRightText(String text) {
            mRight.setText(text);
            mRight.setVisibility(View.VISIBLE);
        }
    }
}
