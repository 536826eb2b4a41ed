package com.obdaza.android.util.media;

import android.provider.ContactsContract.CommonDataKinds.Phone;

import com.obdaza.android.util.CameraHost;
import com.obdaza.android.util.enums.Permission;

import java.util.ArrayList;

/**
 * Contact loader
 */
public class ContactLoader
{
    CameraHost host;
    ArrayList<ContactInfo> contacts;
    final static String[] PHONE_PROJECTION = new String[] { Phone.DISPLAY_NAME,
            Phone.NUMBER, Phone.CONTACT_ID };

    /**
     * Get a list of contacts
     * 
     * @return the loaded contacts, or null if not loaded
     */
    public final ArrayList<ContactInfo> getContacts()
    {
        return contacts;
    }

    /**
     * Get contact quantity
     * 
     * @return the number of loaded contacts
     */
    public final int getContactCount()
    {
        return contacts == null ? 0 : contacts.size();
    }

    public ContactLoader(CameraHost host)
    {
        this.host = host;
    }

    /**
     * The contact is ready
     */
    protected void onContactsReady()
    {
    }

    /**
     * load complete
     */
    protected void onLoadCompleted()
    {
        this.loaded = true;
    }

    /**
     * Load Contacts
     */
    public  void loadContacts()
    {
        if (!host.hasPermission(Permission.READ_CONTACTS)) return;
        new ContactLoadTask(this).startThread();
    }

    /**
     * is loaded
     */
    protected boolean loaded;
}
