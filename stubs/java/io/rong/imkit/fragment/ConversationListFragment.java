package io.rong.imkit.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import io.rong.imkit.data.DBHelper;
import io.rong.imkit.model.UIConversation;
import io.rong.imlib.RongIMClient;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the IM SDK's conversation list screen (the SDK can't be had): one row per
 * conversation in the message store, "target (unread)".
 */
public class ConversationListFragment extends Fragment {
    protected ListView mListView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mListView = new ListView(inflater.getContext());
        loadConversations();
        return mListView;
    }

    /** Fills the list again from the message store. */
    protected void loadConversations() {
        List<String> rows = new ArrayList<String>();
        for (UIConversation conversation : DBHelper.getInstance().getConversationList()) {
            if (accept(conversation.getConversationType())) {
                rows.add(conversation.getTargetId() + " (" + conversation.getUnreadMessageCount() + ")");
            }
        }
        mListView.setAdapter(new ArrayAdapter<String>(mListView.getContext(), android.R.layout.simple_list_item_1, rows));
    }

    protected boolean accept(RongIMClient.ConversationType type) {
        return true;
    }

}
