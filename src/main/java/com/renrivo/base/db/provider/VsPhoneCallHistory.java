/*
 * Loads the device contacts into the shared CONTACTLIST. On a pool thread, readContacts groups the
 * phone rows by contact and sorts them by first letter. The list is then published, the numbers
 * are sent to the API server to learn which ones belong to app users, and the refresh action is
 * broadcast. isloadContact marks the time before the list is published.
 */
package com.renrivo.base.db.provider;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.provider.ContactsContract;

import com.renrivo.base.common.VsUtil;
import com.renrivo.base.dataprovider.DfineAction;
import com.renrivo.base.dataprovider.GlobalVariables;
import com.renrivo.base.item.VsContactItem;
import com.renrivo.netphone.data.process.CoreBusiness;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The device contacts, and those of them that use the app.
 */
public class VsPhoneCallHistory {

    /** The API target that tells which numbers belong to app users. */
    public static final String FRIEND_TARGET = "/user/friends";

    /**
     * Written from the pool thread and read elsewhere, so single calls are synchronized. Iterating
     * over it still needs a lock on the list.
     */
    public static final List<VsContactItem> CONTACTLIST = Collections.synchronizedList(new ArrayList<VsContactItem>());
    public static final List<VsContactItem> VSCONTACTLIST = Collections.synchronizedList(new ArrayList<VsContactItem>());
    public static List<VsContactItem> IMCONTACTLIST = null;
    /** True while loadContactData runs. */
    public static boolean isloadContact = false;

    /**
     * Reads the device contacts on a worker thread into CONTACTLIST, sorted by letter, then asks
     * the API server which of their numbers belong to app users, then broadcasts the refresh.
     */
    public static void loadContactData(final Context context, int type) {
        // Set before the task is queued, so a caller sees it at once, even while the pool is busy.
        isloadContact = true;
        GlobalVariables.fixedThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                // The slow query runs before the shared list is touched.
                List<VsContactItem> contacts = readContacts(context);
                CONTACTLIST.clear();
                CONTACTLIST.addAll(contacts);
                // Cleared once the list is filled, before the server request, so the flag does not
                // wait for the network.
                isloadContact = false;
                StringBuilder numbers = new StringBuilder();
                for (VsContactItem item : contacts) {
                    for (String number : item.phoneNumList) {
                        // Numbers are comma-joined after filtering. "+86 138-0000-0000" and
                        // "10086" become "13800000000,10086".
                        numbers.append(numbers.length() == 0 ? "" : ",").append(VsUtil.filterPhoneNumber(number));
                    }
                }
                Hashtable<String, String> params = new Hashtable<String, String>();
                params.put("numbers", numbers.toString());
                // Asked on this thread, so that the lists are refreshed once the match is in.
                CoreBusiness.getInstance().httpAccess(context, "action_getkcfriend", FRIEND_TARGET, "uid", params);
                // Sent only after httpAccess returns on this thread, so receivers see the list and
                // the server's answer together.
                context.sendBroadcast(new Intent(DfineAction.REFERSHLISTACTION));
            }
        });
    }

    /**
     * Each cursor row is one phone number, so rows are merged by CONTACT_ID in the order first
     * seen.
     */
    private static List<VsContactItem> readContacts(Context context) {
        Map<String, VsContactItem> byId = new LinkedHashMap<String, VsContactItem>();
        Cursor cursor = context.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                new String[] {ContactsContract.CommonDataKinds.Phone.CONTACT_ID,
                        ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                        ContactsContract.CommonDataKinds.Phone.NUMBER,
                        ContactsContract.CommonDataKinds.Phone.PHOTO_ID}, null, null, null);
        if (cursor != null) {
            try {
                while (cursor.moveToNext()) {
                    String id = cursor.getString(0);
                    VsContactItem item = byId.get(id);
                    if (item == null) {
                        item = new VsContactItem();
                        item.mContactId = id;
                        // A null display name becomes "", so the compare and firstLetter below
                        // never see null.
                        item.mContactName = cursor.getString(1) == null ? "" : cursor.getString(1);
                        item.mContactFirstLetter = firstLetter(item.mContactName);
                        // The photo id comes from the contact's first row only.
                        item.mContactPhotoId = cursor.getString(3);
                        byId.put(id, item);
                    }
                    // The three lists grow together with one entry per number, so index i of each
                    // refers to the same number. The name and uid entries start blank.
                    item.phoneNumList.add(cursor.getString(2));
                    item.localNameList.add("");
                    item.mContactUid.add("");
                }
            } finally {
                cursor.close();
            }
        }
        List<VsContactItem> list = new ArrayList<VsContactItem>(byId.values());
        Collections.sort(list, new Comparator<VsContactItem>() {
            @Override
            public int compare(VsContactItem a, VsContactItem b) {
                // The letters decide first and the name breaks ties, case-sensitively. Names
                // "Bob", "alice" and "张三" get B, A and #, so they sort alice, Bob, 张三.
                int byLetter = sortKey(a.mContactFirstLetter).compareTo(sortKey(b.mContactFirstLetter));
                return byLetter != 0 ? byLetter : a.mContactName.compareTo(b.mContactName);
            }
        });
        return list;
    }

    /** "#" sorts after "Z", as in the A–Z bar. */
    private static String sortKey(String letter) {
        // "~" comes after "Z" in character order, so "#" contacts sort last.
        return "#".equals(letter) ? "~" : letter;
    }

    private static String firstLetter(String name) {
        // Only A–Z after upper-casing count as a letter. "émile", "3com" and "" all give "#".
        char c = name.length() == 0 ? '#' : Character.toUpperCase(name.charAt(0));
        return c >= 'A' && c <= 'Z' ? String.valueOf(c) : "#";
    }
}
