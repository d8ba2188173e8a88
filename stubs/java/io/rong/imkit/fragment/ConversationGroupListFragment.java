package io.rong.imkit.fragment;

import io.rong.imlib.RongIMClient;

/** Stand-in for the IM SDK's group conversation list (the SDK can't be had): group rows only. */
public class ConversationGroupListFragment extends ConversationListFragment {
    @Override
    protected boolean accept(RongIMClient.ConversationType type) {
        return type == RongIMClient.ConversationType.GROUP;
    }
}
