package io.rong.imkit.model;

import android.view.View;
import android.widget.TextView;

import io.rong.imkit.adapter.BaseViewProvider;
import io.rong.imkit.common.MessageContext;
import io.rong.imlib.RongIMClient;

import java.util.List;

/** Stand-in for the IM SDK's message item (the SDK can't be had). */
public class UIMessage implements RCloudType {
    private final RongIMClient.Message mMessage;

    public UIMessage(RongIMClient.Message message) {
        mMessage = message;
    }

    public RongIMClient.MessageContent getContent() {
        return mMessage.getContent();
    }

    public RongIMClient.Message getMessage() {
        return mMessage;
    }

    public String getMessageCategory() {
        return mMessage.getObjectName();
    }

    public void setPositionInList(int position) {
    }

    /** The kit's own row for a message: its content as text. */
    public BaseViewProvider getItemViewProvider(MessageContext context) {
        // Every message type gets the same one-line text row built from its content's toString,
        // whereas the SDK draws each message type with a view of its own.
        return new BaseViewProvider(context) {
            @Override
            protected int setItemLayoutRes() {
                return android.R.layout.simple_list_item_1;
            }

            @Override
            protected View getItemView(View convertView, ViewHolder vh, RCloudType data, int position, List datas) {
                TextView text = (TextView) vh.obtainView(convertView, android.R.id.text1);
                text.setText(String.valueOf(((UIMessage) data).getContent()));
                return convertView;
            }
        };
    }
}
