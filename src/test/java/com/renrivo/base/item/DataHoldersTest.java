/*
 * Builds several data holders, then passes a friend summary through Java object serialization. The
 * summary holds a contact and a message list keyed by id. The test checks that the name, the first
 * phone number and the list length come back unchanged.
 */
package com.renrivo.base.item;

import static org.junit.Assert.assertEquals;

import com.alipay.sdk.data.e;
import com.alipay.sdk.data.f;
import com.alipay.sdk.protocol.c_2;

import org.junit.Test;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;

public class DataHoldersTest {

    @Test
    public void holdersBuildAndAFriendSummarySerializes() throws Exception {
        // These constructions only have to complete without throwing.
        new FilterColorItem("a", true);
        new c_2(new e(), new f());
        ImFrienMessage summary = new ImFrienMessage();
        summary.vsContactItem.mContactName = "Alice";
        summary.vsContactItem.phoneNumList.add("13800000001");
        summary.msgArraylistMap_user.put("ixlafen-10001", new ArrayList<ImMessageItem>());
        summary.msgArraylistMap_user.get("ixlafen-10001").add(new ImMessageItem());
        // Writing and reading in memory means every object reachable from the summary must be
        // Serializable, or writeObject throws.
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        new ObjectOutputStream(bytes).writeObject(summary);
        ImFrienMessage copy = (ImFrienMessage) new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray()))
                .readObject();
        assertEquals("Alice", copy.vsContactItem.mContactName);
        assertEquals("13800000001", copy.vsContactItem.phoneNumList.get(0));
        assertEquals(1, copy.msgArraylistMap_user.get("ixlafen-10001").size());
    }
}
