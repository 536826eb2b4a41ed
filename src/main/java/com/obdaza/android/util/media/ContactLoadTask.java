/*
 * Reads all phone rows from the contacts provider on the task thread, ordered by contact id. It
 * cleans each number and groups the kept numbers into one ContactInfo per contact id. The list is
 * stored on the owning loader, sorted by sortKey, and the loader's onContactsReady is called.
 * onTaskCompleted then passes control to the loader's onLoadCompleted.
 */
package com.obdaza.android.util.media;

import android.database.Cursor;
import android.provider.ContactsContract;

import com.obdaza.android.util.CameraHost;
import com.obdaza.android.util.camera.CursorUtils;
import com.obdaza.android.util.task.AsyncTaskHandler;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Hashtable;

import org.apache.commons.lang.StringUtils;

/**
 * Contact loading task
 */
final class ContactLoadTask extends AsyncTaskHandler
{
    final ContactLoader loader;

    ContactLoadTask(ContactLoader loader)
    {
        this.loader = loader;
    }

    @Override
    public void onTaskCompleted()
    {
        loader.onLoadCompleted();
    }

    @Override
    public void onTaskRunning()
    {
        CameraHost host = this.loader.host;
        Cursor c = host.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                ContactLoader.PHONE_PROJECTION, null, null, "contact_id ASC");
        // When the query returns null, loader.contacts keeps its old value and onContactsReady is
        // not called.
        if (c == null) return;
        Hashtable<Long, ContactInfo> contacts = new Hashtable<Long, ContactInfo>();
        String number = null;
        String name;
        Long contactId;
        ContactInfo contact;
        while (c.moveToNext())
        {
            // Keep only the last 11 digits of numbers that start with "1"
            number = CursorUtils.getStringColumn(c, "data1");
            if (StringUtils.isEmpty(number))
                number = null;
            else
            {
                // Dashes, spaces and parentheses are removed first; a "+" sign stays, so "+86 139
                // 1234 5678" becomes "+8613912345678" (14 chars).
                number = number.replaceAll("[- ()]", "");
                if (number.length() < 11)
                    number = null;
                else
                {
                    // Continuing the example, the last 11 chars are "13912345678", which starts
                    // with "1" and is kept. "555-1234" cleans to 7 chars and is dropped at the
                    // length check.
                    number = number.substring(number.length() - 11);
                    if (!number.startsWith("1")) number = null;
                }
            }
            // Rows whose number was dropped are skipped, so a contact with no qualifying number
            // never gets a ContactInfo.
            if (StringUtils.isEmpty(number)) continue;
            name = CursorUtils.getStringColumn(c, "display_name");
            contactId = CursorUtils.getLongColumn(c, "contact_id");
            // The name comes from the first kept row of each contact; later rows only add numbers,
            // and a number repeated in two rows is added twice.
            contact = contacts.get(contactId);
            if (contact == null)
            {
                contact = new ContactInfo();
                contact.contactId = contactId;
                contact.setName(name);
                contacts.put(contactId, contact);
            }
            contact.addPhone(number);
        }
        c.close();
        // Hashtable values come out in no set order; the sort on the next line, by
        // ContactInfo.compareTo on sortKey, gives the list its order.
        this.loader.contacts = new ArrayList<ContactInfo>(contacts.values());
        Collections.sort(this.loader.contacts);
        this.loader.onContactsReady();
    }
}
