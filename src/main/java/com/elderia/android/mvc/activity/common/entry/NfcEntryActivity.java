/*
 * Handles an NFC tag dispatch by building an intent for ReceiveEntryActivity that carries the
 * first URI found in the tag's NDEF messages as "uri" and the tag id in hex as "tagId". The intent
 * is a direct NEW_TASK intent when ElderiaEntryActivity reports the app running, or a launcher
 * intent otherwise, and presentActivity then opens it.
 */
package com.elderia.android.mvc.activity.common.entry;

import android.annotation.TargetApi;
import android.content.Intent;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.os.Parcelable;

import com.obdaza.android.mvc.model.LasqueIntent;
import com.obdaza.android.util.camera.NdefUtils;
import com.obdaza.android.util.camera.NotificationHelper;
import com.elderia.android.R;
import com.elderia.android.common.mvc.activity.ElderiaFragmentActivity;
import com.elderia.android.mvc.activity.guide.ElderiaEntryActivity;

@TargetApi(10)
public class NfcEntryActivity extends ElderiaFragmentActivity{
    
    public static final int layoutId = R.layout.common_entry_activity;
    public NfcEntryActivity() {
        super.initActivity();
        setRootView(layoutId, 0);
    }
    
    @Override
    protected void initView() {
        super.initView();
        
        LasqueIntent intent;
        if(ElderiaEntryActivity.appRuning())
        {
            intent = new LasqueIntent(this, ReceiveEntryActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        else
        {
            intent = NotificationHelper.createLauncherIntent(this, ReceiveEntryActivity.class.getName());
        }
        
        
        String elderia = null;
        // Messages and their records are scanned in order, stopping at the first record NdefUtils
        // parses as a URI; the inner break leaves the record loop and the outer check leaves the
        // message loop. With no messages, no "uri" extra is added.
        Parcelable[] parcelableMsg = getIntent().getParcelableArrayExtra(NfcAdapter.EXTRA_NDEF_MESSAGES);
        if(parcelableMsg != null && parcelableMsg.length > 0)
        {
            for(Parcelable msg : parcelableMsg)
            {
                for(NdefRecord record : ((NdefMessage)msg).getRecords())
                {
                    elderia = NdefUtils.parseUriRecord(record);
                    if(elderia != null) break;
                }
                
                if(elderia != null) break;
            }
        }
        
        
        if(elderia != null) intent.putExtra("uri", elderia);
        
        Tag tag = getIntent().getParcelableExtra(NfcAdapter.EXTRA_TAG);
        byte[] tagIdArray = tag.getId();
        
        StringBuilder tagIdSB = new StringBuilder();
        char[] tagIdCharArray = new char[2];
        String tagId = null;
        if(tagIdArray != null && tagIdArray.length > 0)
        {
            int len = tagIdArray.length;
            for(int i = 0; i < len; i++)
            {
                // Each byte is written low nibble first and the whole string is reversed at the
                // end, so bytes come out in reverse order, each as high then low digit. For bytes
                // {0x12, 0xAB} the builder holds "21ba", which reverses to "ab12" and upper-cases
                // to "AB12".
                tagIdCharArray[1] = Character.forDigit((tagIdArray[i] >>> 4) & 0x0F, 16);
                tagIdCharArray[0] = Character.forDigit(tagIdArray[i] & 0x0F, 16);
                tagIdSB.append(tagIdCharArray);
            }
            tagId = tagIdSB.reverse().toString().toUpperCase();
        }
        // A missing or empty id array leaves tagId null, and then no "tagId" extra is added.
        if(tagId != null) intent.putExtra("tagId", tagId);      
        
        presentActivity(intent, null, true);
    }
}
