/*
 * Shows the conversation settings screen without a window title and makes the layout's left
 * navigation image work like the back key.
 */
package com.renrivo.base.im;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import com.ixlafen.R;
import com.renrivo.base.activity.VsBaseFragmentActivity;

/**
 *  im session setting
 */
public class ConversationSettingFragmentActivity extends VsBaseFragmentActivity {

    private ImageView mTitleLeftIV;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, since the window feature cannot be requested after
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.rc_vs_activity_conversation_setting_fragment);
        initTitle();
    }
    
    private void initTitle(){
        // The layout must contain this view, or the listener call below fails.
        mTitleLeftIV = (ImageView) findViewById(R.id.btn_nav_left_iv);
        //set the listener
        mTitleLeftIV.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // Delegates to onBackPressed so the image behaves the same as the system back key.
                ConversationSettingFragmentActivity.this.onBackPressed();
            }
        });
    }

}
