/*
 * Serializable summary of one conversation with a contact: per-user message lists keyed by string,
 * last message text and time, sender id, counters and int flags. The no-argument constructor
 * starts with an empty map, a new contact item and zero counts.
 */
package com.renrivo.base.item;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

public class ImFrienMessage implements Serializable {
    private static final long serialVersionUID = 1l;

    public HashMap<String, ArrayList<ImMessageItem>> msgArraylistMap_user;
    public VsContactItem vsContactItem;
    public String msg;
    public String time;
    public int unread_message_count;
    public String fromuid;
    public int message_count;
    public int type;
    public int isread;
    public int isme;

    public ImFrienMessage() {
        this.msgArraylistMap_user = new HashMap<>();
        this.vsContactItem = new VsContactItem();
        this.message_count = 0;
        this.unread_message_count = 0;
    }


}
