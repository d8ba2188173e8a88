package standin.contacts;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;

import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the phone's address book (Android's contacts provider isn't in Robolectric): a
 * contacts provider registered with Robolectric that answers queries on contacts and phone
 * numbers from the people added to it.
 */
public class PhoneBook extends ContentProvider {
    private final List<Object[]> mPhones = new ArrayList<>();
    private int mNextId = 1;

    /** Registers an empty address book under the contacts authority. */
    public static PhoneBook install() {
        return Robolectric.setupContentProvider(PhoneBook.class, ContactsContract.AUTHORITY);
    }

    /** Adds one person with their numbers. */
    public PhoneBook add(String name, String... numbers) {
        int id = mNextId++;
        for (String number : numbers) {
            mPhones.add(new Object[] {id, name, number, null});
        }
        return this;
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        boolean phones = uri.getPath().startsWith(ContactsContract.CommonDataKinds.Phone.CONTENT_URI.getPath());
        // The selection, arguments and sort order are ignored, so each query returns every stored
        // row in the order added, unlike Android's contacts provider, which filters and sorts.
        MatrixCursor cursor = new MatrixCursor(projection);
        List<Object> seen = new ArrayList<>();
        for (Object[] phone : mPhones) {
            if (!phones && seen.contains(phone[0])) {
                continue;
            }
            seen.add(phone[0]);
            Object[] row = new Object[projection.length];
            for (int i = 0; i < projection.length; i++) {
                row[i] = column(projection[i], phone);
            }
            cursor.addRow(row);
        }
        return cursor;
    }

    private static Object column(String name, Object[] phone) {
        switch (name) {
            case ContactsContract.CommonDataKinds.Phone.CONTACT_ID:
            case ContactsContract.Contacts._ID:
                return phone[0];
            case ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME:
                return phone[1];
            case ContactsContract.CommonDataKinds.Phone.NUMBER:
                return phone[2];
            default:
                // Any column not named above gives null here, where the real provider fills it in.
                return phone[3];
        }
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // The book cannot be changed through the provider, unlike Android's contacts provider,
        // which accepts writes.
        throw new UnsupportedOperationException();
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        throw new UnsupportedOperationException();
    }
}
