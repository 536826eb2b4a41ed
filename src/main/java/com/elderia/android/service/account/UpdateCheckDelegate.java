/*
 * Alert callback that starts the APK download through UpdateService.startUpdate when the user
 * confirms; it serves both the update offer and the retry after a failed download.
 */
package com.elderia.android.service.account;

import android.app.AlertDialog;

import com.obdaza.android.mvc.view.LasqueViewHelper;

final class UpdateCheckDelegate implements LasqueViewHelper.AlertDelegate {
    final UpdateService service;

    UpdateCheckDelegate(UpdateService service) {
        this.service = service;
    }

    @Override
    public final void onAlertConfirm(AlertDialog dialog) {
        this.service.startUpdate();
    }
}
