package io.rong.imkit.fragment;

import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import io.rong.imkit.data.DBHelper;
import io.rong.imkit.model.UIMessage;
import io.rong.imlib.RongIMClient;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the IM SDK's conversation screen (the SDK can't be had): the messages of the
 * conversation that the hosting screen's rong:// address names, as text.
 */
public class ConversationFragment extends Fragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ListView list = new ListView(inflater.getContext());
        List<String> rows = new ArrayList<String>();
        Uri uri = getActivity().getIntent().getData();
        if (uri != null && uri.getPathSegments().size() > 1) {
            RongIMClient.ConversationType type = RongIMClient.ConversationType.valueOf(
                    uri.getPathSegments().get(1).toUpperCase());
            // Shows at most the 20 latest messages, as plain text rows with no box for writing,
            // unlike the SDK's conversation screen, which also sends messages.
            for (UIMessage message : DBHelper.getInstance().getLasetMessageList(type,
                    uri.getQueryParameter("targetId"), 20)) {
                rows.add(String.valueOf(message.getContent()));
            }
        }
        list.setAdapter(new ArrayAdapter<String>(inflater.getContext(), android.R.layout.simple_list_item_1, rows));
        return list;
    }
}
