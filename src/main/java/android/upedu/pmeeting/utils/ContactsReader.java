/*
 * Reads the device's phone-number rows from the contacts provider into ParticipantItem objects,
 * one item per row. The query on the phone data URI fetches only the number and display-name
 * columns.
 */
package android.upedu.pmeeting.utils;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.upedu.pmeeting.bean.ParticipantItem;

import java.util.ArrayList;
import java.util.List;

public class ContactsReader {

    private Context context;

    public ContactsReader(Context context) {
        this.context = context;
    }

    private Uri contentUri = ContactsContract.CommonDataKinds.Phone.CONTENT_URI;

    public static final String PHONE_COLUMN = ContactsContract.CommonDataKinds.Phone.NUMBER;

    public static final String NAME_COLUMN = ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME;

    public List<ParticipantItem> readContacts() {
        List<ParticipantItem> personList = new ArrayList<ParticipantItem>();

        // 调用系统方法获取所有联系人
        Cursor localCursor = context.getContentResolver().query(contentUri,
                new String[] { PHONE_COLUMN, NAME_COLUMN }, null, null,
                null);
        // The phone data URI yields one row per number, so a contact with two numbers becomes two
        // items; no deduplication happens.
        while (localCursor.moveToNext()) {
            ParticipantItem item = new ParticipantItem();
            item.setParticipantName(localCursor.getString(localCursor.getColumnIndex(NAME_COLUMN)));
            item.setParticipantmobile(localCursor.getString(localCursor.getColumnIndex(PHONE_COLUMN)));
            personList.add(item);
        }
        // Closed only after every row has been copied, since the strings are read from the live
        // cursor.
        localCursor.close();
        return personList;
    }

}
