/*
 * Hosts the Rong IM kit screens, such as a conversation, the conversation list, its settings or
 * the group list, inside one container under a custom title bar. onCreate sets up the window and
 * title, then either reconnects with the saved token or calls enterFragment. Reconnecting happens
 * when a rong-scheme push with an appId arrives and no RongIM instance exists. enterFragment picks
 * the fragment from an extra class name or the URI path and swaps it into rc_content. reconnect
 * shows a blocking dialog while connecting and posts its results to mHandler, and
 * onSaveInstanceState and onRestoreInstanceState carry the token across recreation.
 */
package com.renrivo.base.im;

import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixlafen.R;
import com.renrivo.base.activity.VsBaseFragmentActivity;

import io.rong.imkit.Res;
import io.rong.imkit.RongIM;
import io.rong.imkit.fragment.ConversationFragment;
import io.rong.imkit.fragment.ConversationGroupListFragment;
import io.rong.imkit.utils.RongToast;
import io.rong.imkit.view.ActionBar;
import io.rong.imkit.view.LoadingDialog;
import io.rong.imlib.RongIMClient;

public class TdRongActivity extends VsBaseFragmentActivity {

    public static final int REQUST_SETTING = 100;
    /**
     * Created in onCreate on the main thread, so every Runnable posted through it touches views on
     * that thread; onDestroy clears its queue.
     */
    private Handler mHandler;
    //加载 dialog
    private LoadingDialog mDialog;

    public TdRongActivity() {
        super();
    }

    private ImageView mTitleLeftIV;
    private TextView mTitleRightIV;
    private TextView mTitleNameTV;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            Log.d("RongActivity", "onCreate:" + savedInstanceState.toString());
        }
        mHandler = new Handler();
        // While this screen is in front, the hardware volume keys adjust the music stream.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);


        // Must run before setContentView, because Android throws once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The layout is looked up by name and must hold the rc_content container used by
        // enterFragment and the title views that initTitle finds.
        setContentView(Res.getInstance(this).layout("rc_activity"));

        initTitle();
        Intent intent = getIntent();
        if (intent != null && intent.getData() != null && intent.getData().getScheme().equals("rong")) {
            if (intent.getExtras() != null && intent.getExtras().get("appId") != null) {
                // The broadcast is posted, so it goes out after onCreate returns and carries this
                // app's key from ConnectionIm.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        Intent pushRemoveIntent = new Intent();
                        pushRemoveIntent.setAction("io.rong.imlib.PushService.action.notificationsended");
                        pushRemoveIntent.putExtra("appId", ConnectionIm.getInstance().getAppKey(TdRongActivity.this));
                        sendBroadcast(pushRemoveIntent);
                    }
                });


                // A push can launch this screen into a fresh process with no RongIM instance. The
                // saved token reconnects it, and the fragment is then entered in the onSuccess
                // callback; with the IM already there it is entered at once.
                if (RongIM.getInstance() == null && ConnectionIm.getInstance().getLastToken(this) != null) {
                    reconnect(ConnectionIm.getInstance().getLastToken(this));
                } else if (savedInstanceState == null) {
                    enterFragment(intent);
                }
            } else {
                if (intent != null && savedInstanceState == null) {
                    enterFragment(intent);
                }
            }

        } else {
            // Only a first creation enters a fragment, because after recreation the
            // FragmentManager restores the previous one and entering again would replace it.
            if (intent != null && savedInstanceState == null) {
                enterFragment(intent);
            }
        }
    }

    /**
     * 初始化标题栏
     */
    private void initTitle() {
        mTitleNameTV = (TextView) findViewById(R.id.title_name_tv);
        mTitleLeftIV = (ImageView) findViewById(R.id.btn_nav_left_iv);
        mTitleRightIV = (TextView) findViewById(R.id.btn_nav_right_iv);
        // INVISIBLE keeps the button's space in the title layout, so the title text does not
        // shift.
        mTitleRightIV.setVisibility(View.INVISIBLE);


        // The title stays blank until a fragment calls initTitle(String) or initTitle(int).
        mTitleNameTV.setText("");
        mTitleLeftIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // The key is written in onSaveInstanceState and is used only when the process came back
        // without an IM instance.
        if (RongIM.getInstance() == null && savedInstanceState.containsKey("RONG_TOKEN")) {
            String token = savedInstanceState.getString("RONG_TOKEN");
            reconnect(token);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putString("RONG_TOKEN", ConnectionIm.getInstance().getLastToken(this));
        super.onSaveInstanceState(outState);
    }


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The new intent replaces the stored one, so a later getIntent, as in reconnect's success
        // path, sees it.
        setIntent(intent);
        enterFragment(intent);
    }

    private void enterFragment(Intent intent) {
        Fragment fragment = null;
        if (intent.getExtras() != null && intent.getExtras().containsKey("extra_fragment_content")) {

            String fragmentName = intent.getExtras().getString("extra_fragment_content");
            // Fragment.instantiate creates the class by name through reflection, so the named
            // class needs a public no-argument constructor.
            fragment = Fragment.instantiate(TdRongActivity.this, fragmentName);

        } else if (intent.getData() != null) {

            // Because the first segment is compared by exact equality, "conversationsetting" fails
            // this test and reaches the third branch.
            if (intent.getData().getPathSegments().get(0).equals("conversation")) {//判断是不是会话界面
                String fragmentName = ConversationFragment.class.getCanonicalName();
                fragment = Fragment.instantiate(TdRongActivity.this, fragmentName);

            } else if (intent.getData().getLastPathSegment().equals("conversationlist")) {//会话列表界面
                String fragmentName = io.rong.imkit.fragment.ConversationListFragment.class.getCanonicalName();
                fragment = Fragment.instantiate(TdRongActivity.this, fragmentName);

            } else if (intent.getData().getPathSegments().get(0).equals("conversationsetting")) {//会话设置界面
                String fragmentName = ConversationSettingFragment.class.getCanonicalName();
                fragment = Fragment.instantiate(TdRongActivity.this, fragmentName);

            } else if (intent.getData().getLastPathSegment().equals("conversationgrouplist")) {//群组会话列表界面
                String fragmentName = ConversationGroupListFragment.class.getCanonicalName();
                fragment = Fragment.instantiate(TdRongActivity.this, fragmentName);

            }

        }

        // When nothing matches, the container keeps whatever fragment it already shows.
        if (fragment != null) {
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.replace(Res.getInstance(TdRongActivity.this).id("rc_content"), fragment);
            // This can run from onNewIntent or a connect callback after state was saved, where a
            // plain commit would throw IllegalStateException.
            transaction.commitAllowingStateLoss();
        }
    }

    private void reconnect(String token) {
        // Each call makes a new dialog, and the field keeps only the latest one for the callbacks
        // and onDestroy to dismiss.
        mDialog = new LoadingDialog(TdRongActivity.this);
        // The dialog can't be cancelled, so the user waits for a success or failure result.
        mDialog.setCancelable(false);
        mDialog.setText(Res.getInstance(this).string("connect_auto_reconnect"));
        mDialog.show();
        try {
            RongIM.connect(token, new RongIMClient.ConnectCallback() {
                @Override
                public void onSuccess(String s) {
                    // UI work goes through mHandler, so it runs on the main thread whatever thread
                    // delivers the callback.
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            mDialog.dismiss();
                            RongToast.toast(TdRongActivity.this, Res.getInstance(TdRongActivity.this).string("connect_auto_success"));
                            Intent intent = getIntent();
                            // A screen closed or rotated meanwhile takes no fragment.
                            if (intent != null && !isDestroyed()) {
                                enterFragment(intent);
                            }
                        }
                    });
                }

                @Override
                public void onError(ErrorCode e) {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            mDialog.dismiss();
                            RongToast.toast(TdRongActivity.this, Res.getInstance(TdRongActivity.this).string("connect_auto_fail"));
                        }
                    });
                }
            });
        } catch (Exception e) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    mDialog.dismiss();
                    RongToast.toast(TdRongActivity.this, Res.getInstance(TdRongActivity.this).string("connect_auto_fail"));
                }
            });
            e.printStackTrace();
        }
    }

    public ActionBar getBar() {
        return null;
    }

    /**
     * Empty titles are ignored, as are calls made before the title views are bound.
     */
    public void initTitle(String titleName) {
        if (null != mTitleNameTV && !TextUtils.isEmpty(titleName)) {
            mTitleNameTV.setText(titleName);
        }
    }

    /**
     * Values of zero or less are ignored; otherwise the id is resolved as a string resource.
     */
    public void initTitle(int titleNameId) {
        if (null != mTitleNameTV && titleNameId > 0) {
            mTitleNameTV.setText(titleNameId);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning true with no items added shows no options menu content.
        return true;
    }

    @Override
    protected void onDestroy() {
        // Dismissing here keeps the dialog window from outliving the screen if it ends
        // mid-connect.
        if (mDialog != null) {
            mDialog.dismiss();
        }
        // This drops only posts still queued, and a connect result arriving later still posts,
        // which is why the success path checks isDestroyed.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // With one back-stack entry left, the screen is finished rather than popped, so it is
        // never left with an empty container.
        if (getSupportFragmentManager().getBackStackEntryCount() == 1) {
            finish();
        } else {
            super.onBackPressed();
        }
    }
}
