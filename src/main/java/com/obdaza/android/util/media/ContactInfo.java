package com.obdaza.android.util.media;

import java.io.Serializable;
import java.util.ArrayList;

import org.apache.commons.lang.StringUtils;

import com.obdaza.android.mvc.model.JsonModel;
import com.obdaza.android.util.text.StringEncoder;

/**
 * Phone contact information template class
 */
public final class ContactInfo extends JsonModel implements Serializable, Comparable
{
    private static final long serialVersionUID = 5843582035971295647L;
    /**
     * contact ID
     */
    public long contactId;
    /**
     * Contact Name
     */
    public String name;
    /**
     * Contact Name Sort Value
     */
    public String sortKey;
    /**
     * Contact Query Key
     */
    public String lookupKey;
    /**
     * Phone numbers
     */
    public ArrayList<String> phones;
    /**
     * Whether selected
     */
    public boolean selected;

    /**
     * Get the number serialization string
     * 
     * @return the encoded string, or null if there are no numbers
     */
    public String getPhonesJoined()
    {
        if (this.phones == null) return null;
        String phones = StringUtils.join(this.phones, "|");
        phones = StringEncoder.encode(phones);
        return phones;
    }

    /**
     * Set Contact Name
     * 
     * @param displayName the displayed name
     */
    public void setName(String displayName)
    {
        this.name = displayName;
        this.sortKey = StringEncoder.toSortKey(name);
    }

    /**
     * Add number
     * 
     * @param number
     *            phone number to add; ignored when null
     */
    public void addPhone(String number)
    {
        if (number == null) return;
        if (this.phones == null)
            this.phones = new ArrayList<String>();
        this.phones.add(number);
    }

    @Override
    public int compareTo(Object another)
    {
        ContactInfo contactInfo = (ContactInfo) another;
        if (this.sortKey == null) return -1;
        if (contactInfo == null || contactInfo.sortKey == null) return 1;
        return this.sortKey.compareTo(contactInfo.sortKey);
    }
}
