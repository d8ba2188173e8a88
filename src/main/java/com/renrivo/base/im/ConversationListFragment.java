/*
 * Puts the IM kit's conversation list under a one-line connection status inside a vertical layout.
 * onCreateView inflates the outer layout, keeps its status TextView and appends the parent
 * fragment's own view below it. setNetStatus maps a raw status code onto that line, and resetData
 * reloads the list. setNetStatus uses mStatusTv, so it should only be called after onCreateView
 * has run.
 */
package com.renrivo.base.im;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixlafen.R;

import io.rong.imkit.RongIM;

/**
 * The conversation list with a line that shows the IM connection's status.
 */
public class ConversationListFragment extends io.rong.imkit.fragment.ConversationListFragment {

    private TextView mStatusTv;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The cast requires this layout's root to be a LinearLayout, because the parent's view is
        // appended to it with a weight.
        LinearLayout root = (LinearLayout) inflater.inflate(R.layout.rc_fragment_conversation_list, container, false);
        mStatusTv = (TextView) root.findViewById(R.id.connect_state);
        // Height 0 with weight 1 lets the list take all the height the status line leaves. root is
        // passed as the container.
        root.addView(super.onCreateView(inflater, root, savedInstanceState),
                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        return root;
    }

    /** Shows the status of a ConnectionStatus value; connected hides the line. */
    public void setNetStatus(int value) {
        // setValue turns the raw int back into the enum. For example, CONNECTED returns early with
        // the line hidden, so no text is set.
        RongIM.ConnectionStatusListener.ConnectionStatus status =
                RongIM.ConnectionStatusListener.ConnectionStatus.setValue(value);
        int text;
        switch (status) {
            case CONNECTED:
                mStatusTv.setVisibility(View.GONE);
                return;
            case CONNECTING:
                text = R.string.connect_auto_reconnect;
                break;
            case DISCONNECTED:
                text = R.string.conntect_state_prompt_disconnect;
                break;
            case KICKED_OFFLINE_BY_OTHER_CLIENT:
                text = R.string.conntect_state_prompt_other_device_login;
                break;
            case NETWORK_UNAVAILABLE:
                text = R.string.conntect_state_prompt_network_unavailable;
                break;
            // Covers every status not listed above, shown as the unknown-error text.
            default:
                text = R.string.conntect_state_prompt_unknow_error;
                break;
        }
        // Every status except CONNECTED reaches this point. The line is made visible again in case
        // an earlier CONNECTED hid it.
        mStatusTv.setText(text);
        mStatusTv.setVisibility(View.VISIBLE);
    }

    /** Reloads the list. */
    public void resetData() {
        loadConversations();
    }
}
