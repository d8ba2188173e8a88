/*
 * Builds the backup text of the device contacts. Each phone-number row is grouped under its
 * contact id into a single vCard.
 */
package com.renrivo.base.bakcontact;

import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The device contacts for the backup.
 */
public class ContactSync {

    private static ContactSync mInstance;

    public static synchronized ContactSync getInstance() {
        if (mInstance == null) {
            mInstance = new ContactSync();
        }
        return mInstance;
    }

    /** The device contacts as vCard 3.0 text, one card per contact with each of its numbers. */
    public String getBakContactData(Context context) {
        // LinkedHashMap keeps the contacts in the order the query first returned them.
        Map<String, StringBuilder> cards = new LinkedHashMap<String, StringBuilder>();
        Cursor cursor = context.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                new String[] {ContactsContract.CommonDataKinds.Phone.CONTACT_ID,
                        ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                        ContactsContract.CommonDataKinds.Phone.NUMBER}, null, null, null);
        if (cursor != null) {
            try {
                while (cursor.moveToNext()) {
                    // Each row is one number. A contact with two numbers yields one card that has
                    // one FN line and two TEL lines.
                    StringBuilder card = cards.get(cursor.getString(0));
                    if (card == null) {
                        // The name is taken from the first row seen for the contact.
                        card = new StringBuilder("BEGIN:VCARD\r\nVERSION:3.0\r\nFN:").append(cursor.getString(1))
                                .append("\r\n");
                        cards.put(cursor.getString(0), card);
                    }
                    card.append("TEL:").append(cursor.getString(2)).append("\r\n");
                }
            } finally {
                cursor.close();
            }
        }
        StringBuilder all = new StringBuilder();
        for (StringBuilder card : cards.values()) {
            // END:VCARD is added only here, so each card stays open while its numbers are
            // appended. A null cursor or no rows gives "".
            all.append(card).append("END:VCARD\r\n");
        }
        return all.toString();
    }
}
