/*
 * Alert callback that opens the APK downloaded by UpdateService with an ACTION_VIEW intent typed
 * as an Android package, started from the top activity on the stack. Nothing happens if the
 * service holds no file or no activity is available.
 */
package com.elderia.android.service.account;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;

import com.obdaza.android.mvc.core.ActivityStack;
import com.obdaza.android.mvc.view.LasqueViewHelper;

final class InstallDelegate implements LasqueViewHelper.AlertDelegate {
    final UpdateService service;

    InstallDelegate(UpdateService service) {
        this.service = service;
    }

    @Override
    public final void onAlertConfirm(AlertDialog dialog) {
        if(this.service.apkFile != null) {
            Intent intent = new Intent();
            intent.setAction("android.intent.action.VIEW");
            intent.setDataAndType(Uri.fromFile(this.service.apkFile), "application/vnd.android.package-archive");
            Activity activity = ActivityStack.INSTANCE.getTopActivity();
            if(activity != null) {
                activity.startActivity(intent);
            }
        }

    }
}
