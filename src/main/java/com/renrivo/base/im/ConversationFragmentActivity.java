/*
 * Conversation screen. It reads the conversation type, target and title from the intent's URI,
 * then sets up the title bar and shows the latest messages. Each message that arrives reloads the
 * list on the UI thread and marks the conversation read. The right button opens the conversation's
 * settings, and the listener is cleared in onDestroy.
 */
package com.renrivo.base.im;

import android.net.Uri;
import android.os.Bundle;
import android.view.Window;
import android.widget.ListView;

import com.ixlafen.R;
import com.renrivo.base.activity.VsBaseFragmentActivity;

import io.rong.imkit.RCloudContext;
import io.rong.imkit.RongIM;
import io.rong.imkit.common.MessageContext;
import io.rong.imkit.model.UIMessage;
import io.rong.imlib.RongIMClient;

import java.util.List;

/**
 * The conversation screen for rong://<package>/conversation/<type>?targetId=&title=: the title bar
 * and the conversation's messages, renewed when one arrives.
 */
public class ConversationFragmentActivity extends VsBaseFragmentActivity {

    /** How many of the latest messages are shown. */
    private static final int MESSAGE_COUNT = 50;
    /**
     * Parsed from the URI in onCreate and used for every load and for the settings call.
     */
    private RongIMClient.ConversationType mType;
    private String mTargetId;
    private TdMitulItemViewListAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Has to come before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.rc_vs_activity_conversation_fragment);
        Uri uri = getIntent().getData();
        // The last path segment names the type. ".../conversation/private" becomes PRIVATE, and an
        // unknown name makes valueOf throw IllegalArgumentException.
        mType = RongIMClient.ConversationType.valueOf(uri.getLastPathSegment().toUpperCase());
        mTargetId = uri.getQueryParameter("targetId");
        // Runs after setContentView, since it looks the bar's views up in the layout.
        initTitleNavBar();
        showLeftNavaBtn(R.drawable.vs_title_back_selecter);
        showRightTxtBtn(getString(R.string.action_settings));
        mTitleTextView.setText(uri.getQueryParameter("title"));
        mAdapter = new TdMitulItemViewListAdapter(new MessageContext(this));
        ((ListView) findViewById(R.id.listview)).setAdapter(mAdapter);
        // The first load happens before the listener is registered.
        loadMessages();
        ConnectionIm.getInstance().setReceiveMessageListener(this, new RongIM.OnReceiveMessageListener() {
            @Override
            public void onReceived(RongIMClient.Message message, int left) {
                // The adapter may only be changed on the UI thread, so the reload is posted there.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        loadMessages();
                    }
                });
            }
        });
    }

    @SuppressWarnings("unchecked")
    private void loadMessages() {
        // Replaces the whole data set with the latest MESSAGE_COUNT messages instead of adding the
        // new one.
        mAdapter.setDataSet((List<UIMessage>) ConnectionIm.getInstance().getLastMessageList(mType, mTargetId,
                MESSAGE_COUNT));
        // Every load marks the conversation read, so messages that arrive while the screen is open
        // leave no unread count.
        ConnectionIm.getInstance().clearUnReadMessage(mType, mTargetId);
    }

    @Override
    protected void HandleRightNavBtn() {
        // Uses the same type and target that the screen is showing.
        ConnectionIm.getInstance().startConversationSetting(this, mType, mTargetId);
    }

    @Override
    protected void onDestroy() {
        // Clears the listener before the activity goes away.
        RCloudContext.getInstance().setReceiveMessageListener(null);
        super.onDestroy();
    }
}
