/*
 * Receives a VIEW intent carrying a link and forwards the link text to ReceiveEntryActivity as the
 * "uri" extra, then closes itself; an intent with any other action just finishes.
 */
package com.elderia.android.mvc.activity.common.entry;

import android.content.Intent;
import android.net.Uri;

import com.obdaza.android.util.camera.NotificationHelper;
import com.elderia.android.R;
import com.elderia.android.common.mvc.activity.ElderiaFragmentActivity;

public class ExtendLinkActivity extends ElderiaFragmentActivity {

    public static final int layoutId = R.layout.common_entry_activity;

    public ExtendLinkActivity() {
        super.initActivity();
        setRootView(layoutId, 0);
    }

    @Override
    protected void initView() {
        super.initView();
        Intent intent = this.getIntent();
        if (!Intent.ACTION_VIEW.equals(intent.getAction())) {
            finish();
            return;
        }

        // 将链接转交给 ReceiveEntryActivity 处理
        Uri uri = intent.getData();
        Intent localPush = NotificationHelper.createLauncherIntent(this,
                ReceiveEntryActivity.class.getName());
        localPush.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // ReceiveEntryActivity reads the link back from this "uri" extra, and the VIEW intent is
        // expected to carry data.
        localPush.putExtra("uri", uri.toString());
        startActivity(localPush);
        finish();
    }
}
