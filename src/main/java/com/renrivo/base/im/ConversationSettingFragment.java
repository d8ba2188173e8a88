/*
 * Builds a settings page for one conversation from the activity's data URI. The last path segment
 * gives the conversation type and the targetId query parameter gives its id. Member ids fill a
 * list at once, followed by an invite row. A pool thread then looks each id up through the
 * user-info provider and swaps the name in on the UI thread. Tapping the last row opens the invite
 * screen with the current members. A local ACTION_PRIVATE_TO_DISCUSSION_SUCC broadcast closes this
 * screen after telling the private-chat screen to finish. The receiver is registered in
 * onCreateView and removed in onDestroyView.
 */
package com.renrivo.base.im;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.ixlafen.R;
import com.renrivo.base.activity.contacts.VsInviteFriendsActivity;
import com.renrivo.base.dataprovider.GlobalVariables;

import io.rong.imkit.RCloudContext;
import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;

import java.util.ArrayList;
import java.util.List;

/**
 * The settings of the conversation that the screen's rong:// address names: its members, and an
 * "add" row that opens the contact picker.
 */
public class ConversationSettingFragment extends Fragment {

    public static final String ACTION_PRIVATE_TO_DISCUSSION_SUCC = "intent_td_from_private_to_discussion_succ";
    private RongIMClient.ConversationType mType;
    private String mTargetId;
    /**
     * Ids handed to the invite screen as the members already present. It is filled once in
     * onCreateView.
     */
    private final ArrayList<String> mMemberIds = new ArrayList<String>();

    /**
     * Sends INTENT_ACTION_FINISH with finish=true so the conversation activity closes too, then
     * finishes this fragment's own activity.
     */
    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Intent finish = new Intent(PriConversationFragmentActivity.INTENT_ACTION_FINISH);
            finish.putExtra("finish", true);
            LocalBroadcastManager.getInstance(context).sendBroadcast(finish);
            getActivity().finish();
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View root = inflater.inflate(R.layout.rc_fragment_conversation_setting, container, false);
        Uri uri = getActivity().getIntent().getData();
        // For example, a path ending in "/discussion" uppercases to DISCUSSION. A segment that is
        // not a constant name makes valueOf throw IllegalArgumentException.
        mType = RongIMClient.ConversationType.valueOf(uri.getLastPathSegment().toUpperCase());
        mTargetId = uri.getQueryParameter("targetId");
        final List<String> ids = memberIds();
        mMemberIds.addAll(ids);
        // rows is a copy, so the invite row added next never lands among the member ids. Row index
        // i matches ids index i.
        final List<String> rows = new ArrayList<String>(ids);
        rows.add(getString(R.string.add_invitefriends_str));
        ListView list = (ListView) root.findViewById(R.id.listview);
        final ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(),
                android.R.layout.simple_list_item_1, rows);
        list.setAdapter(adapter);
        // The user-info provider may wait for the contact match, so the names are looked up off
        // the UI thread and replace the ids when they arrive.
        GlobalVariables.fixedThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                // Each id posts its own update that replaces row i. The invite row at the end is
                // never touched.
                for (int i = 0; i < ids.size(); i++) {
                    RongIMClient.UserInfo user = RongIM.getUserInfoProvider() == null ? null
                            : RongIM.getUserInfoProvider().getUserInfo(ids.get(i));
                    // Falls back to the raw id when there is no provider, no user, or no name.
                    final String name = user == null || user.getName() == null ? ids.get(i) : user.getName();
                    final int row = i;
                    root.post(new Runnable() {
                        @Override
                        public void run() {
                            rows.set(row, name);
                            adapter.notifyDataSetChanged();
                        }
                    });
                }
            }
        });
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The invite row is always the last one, so only position count-1 acts. Member
                // rows do nothing.
                if (position == parent.getCount() - 1) {
                    addMembers();
                }
            }
        });
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mReceiver,
                new IntentFilter(ACTION_PRIVATE_TO_DISCUSSION_SUCC));
        return root;
    }

    /** The other party of a private chat, or the discussion's members but oneself. */
    private List<String> memberIds() {
        List<String> ids = new ArrayList<String>();
        if (mType == RongIMClient.ConversationType.DISCUSSION) {
            RongIMClient.Discussion discussion = RCloudContext.getInstance().getRongIMClient().getDiscussion(mTargetId);
            if (discussion != null) {
                ids.addAll(discussion.getMemberIdList());
            }
            // remove(Object) drops the current user's id once if present. A missing discussion
            // leaves an empty list.
            ids.remove(ConnectionIm.getInstance().getCurUserId());
        } else {
            ids.add(mTargetId);
        }
        return ids;
    }

    private void addMembers() {
        Intent intent = new Intent(getActivity(), VsInviteFriendsActivity.class);
        intent.putExtra("type", VsInviteFriendsActivity.TYPE_MUL_SELECT_VS_USER_UN_EXIT);
        intent.putExtra("conversationType", mType.getName());
        intent.putExtra("conversationId", mTargetId);
        // Passes the members gathered in onCreateView, together with the conversation's type name
        // and id, in the multi-select mode.
        intent.putStringArrayListExtra("intent_added_member_ids_for_discussion", mMemberIds);
        startActivity(intent);
    }

    @Override
    public void onDestroyView() {
        // Mirrors the registration made in onCreateView, so the receiver does not outlive the
        // view.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mReceiver);
        super.onDestroyView();
    }
}
