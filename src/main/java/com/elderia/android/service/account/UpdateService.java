/*
 * Singleton that reads a version record from the server, downloads the newer APK and offers to
 * install it. applyClientInfo parses the "client" JSON into apkInfo and sets updateAvailable.
 * checkUpdate reuses an earlier download whose length matches the stored size, or else shows an
 * alert whose confirmation calls startUpdate. run downloads through DownloadHandler: on success it
 * stores the size and shows the install alert, and on failure it clears the state and offers a
 * retry. A non-null requestHandle marks a download in progress, which blocks a second start and
 * stops discardApk from deleting the file.
 */
package com.elderia.android.service.account;

import android.app.Activity;

import com.obdaza.android.mvc.core.ActivityStack;
import com.obdaza.android.mvc.view.LasqueViewHelper;
import com.obdaza.android.mvc.view.widget.LasqueProgressHub;
import com.obdaza.android.util.CameraHost;
import com.obdaza.android.util.FileCache;
import com.obdaza.android.util.LogUtil;
import com.loopj.android.http.FileAsyncHttpResponseHandler;
import com.loopj.android.http.RequestHandle;
import com.elderia.android.R;
import com.elderia.android.app.AppContext;
import com.elderia.android.common.cache.ApiResponse;
import com.elderia.android.common.cache.BaseService2;
import com.elderia.android.common.mvc.model.VersionInfo;

import java.io.File;

import org.apache.http.Header;
import org.json.JSONObject;

public final class UpdateService extends BaseService2 {
    public static final UpdateService INSTANCE = new UpdateService();
    VersionInfo apkInfo;
    boolean updateAvailable;
    private String channel;
    private LasqueViewHelper.AlertDelegate updateDelegate = new UpdateCheckDelegate(this);
    private LasqueViewHelper.AlertDelegate installDelegate = new InstallDelegate(this);
    CameraHost toaster = AppContext.getFramework();
    File apkFile;

    private UpdateService() {
        setManualHub(true, true);
    }

    /**
     * One temp file per version string, named through the app's file-name format.
     */
    private File getApkFile(String str) {
        String format = String.format(getString(R.string.app_file_name_format), str);
        return FileCache.instance.getExistingTempDir(format);
    }

    private String getString(int i) {
        return toaster.getResString(i);
    }

    /**
     * With no activity on the stack only a toast appears, so no confirmation can start a download
     * or an install.
     */
    private void showAlert(LasqueViewHelper.AlertDelegate delegate, String str) {
        Activity a = ActivityStack.INSTANCE.getTopActivity();
        if (a == null) {
            toaster.showToast(str);
        } else {
            LasqueViewHelper.alert(delegate, a, getString(R.string.about_title_versions), str, getString(R.string.cancel), getString(R.string.comfirm));
        }
    }

    // Starts the download when confirmed and tells the user whether it started or is already running.
    void startUpdate() {
        boolean started = false;
        // Starts only when no download is running and a newer version with a URL is known;
        // applyClientInfo sets apkInfo together with updateAvailable.
        if (requestHandle == null && updateAvailable && apkInfo.downloadUrl != null) {
            requestHandle = run();
            started = true;
        }

        // Shown only when no progress hub is on screen: one message says the download is starting,
        // the other says it is already running.
        if (!LasqueProgressHub.existHub()) {
            int resId;
            if (started) {
                resId = R.string.apk_update_version_will_update;
            } else {
                resId = R.string.apk_update_version_updating;
            }

            toaster.showToast(resId);
        }
    }

    private void showSuccess(boolean isNeedInstall) {
        String s = getString(R.string.apk_update_version_succeed);
        showAlert(installDelegate, s);
    }

    /**
     * Returns the File even when nothing was deleted, so run can use the path as the download
     * target.
     */
    private File deleteApkFile(String str) {
        File apkFile = getApkFile(str);
        if (apkFile != null && apkFile.isFile() && apkFile.exists()) {
            apkFile.delete();
        }
        return apkFile;
    }

    private void onDownloadFailed() {
        requestHandle = null;
        discardApk();
        String s = getString(R.string.apk_update_version_failed);
        showAlert(updateDelegate, s);
    }

    private String getApkLengthKey() {
        return String.format("Apk_length_%s", getClass().getName());
    }

    /**
     * Returns the app's current version name, read once and cached, and used as the installed
     * version in comparisons.
     */
    public final String buildTypeCodeMap() {
        if (channel == null) {
            channel = AppContext.getFramework().getVersionName();
        }
        return channel;
    }

    public final void applyClientInfo(ApiResponse response) {
        if (response != null) {
            JSONObject json = response.getJson("client");
            if (json != null) {
                apkInfo = new VersionInfo();
                apkInfo.fromJson(json);
                // Removes any leftover APK named after the version already installed.
                deleteApkFile(buildTypeCodeMap());
                updateAvailable = apkInfo.isNewerThan(channel);
            }
        }
    }

    public final VersionInfo getUpdateInfo() {
        return apkInfo;
    }

    public final boolean isUpdateAvailable() {
        return updateAvailable;
    }

    /**
     * For example, with a stored length of 1048576 and a file of exactly that length, the install
     * alert is shown and the method returns early. Otherwise the update offer is shown and
     * discardApk then deletes any stale file, because no download is running yet.
     */
    public final void checkUpdate() {
        if (updateAvailable) {
            long h = api().readLong(getApkLengthKey());
            boolean downloaded;
            if (h == 0L) {
                downloaded = false;
            } else {
                File apkFile = getApkFile(apkInfo.version);
                if (apkFile != null && apkFile.exists() && apkFile.isFile() && apkFile.length() == h) {
                    this.apkFile = apkFile;
                    showSuccess(true);
                    downloaded = true;
                } else {
                    downloaded = false;
                }
            }
            if (downloaded) {
                return;
            }
            // The warning is appended only when the device is not on Wi-Fi.
            String warning = !toaster.isWifi() ? getString(R.string.apk_update_version_3G_wraning) : "";
            String format = String.format(getString(R.string.apk_update_version_update_info), INSTANCE.apkInfo.version, INSTANCE.buildTypeCodeMap(), warning);
            showAlert(updateDelegate, format);
        }
        discardApk();
    }

    public final void discardApk() {
        if (requestHandle == null && apkInfo != null) {
            apkFile = null;
            deleteApkFile(apkInfo.version);
        }
    }

    @Override
    public final RequestHandle run() {
        // Deletes any partial file first, then downloads to the same path.
        File deleteApkFile = deleteApkFile(apkInfo.version);
        DownloadHandler downloadHandler = new DownloadHandler(deleteApkFile);
        return api().getHttpClient().get(apkInfo.downloadUrl, null, downloadHandler);
    }

    public final class DownloadHandler extends FileAsyncHttpResponseHandler {
        private long progress;

        public DownloadHandler(File file) {
            super(file);
        }

        @Override
        public final void onFailure(int statusCode, Header[] headers, Throwable throwable, File file) {
            LogUtil.logExceptionWithMessage(throwable, "UpdateDownloadHandler onFailure");
            onDownloadFailed();
        }

        @Override
        public final void onProgress(int currents, int total) {
            // Stores the total expected bytes rather than the current count; on success this
            // becomes the length that checkUpdate compares against.
            progress = total;
            LogUtil.logInfo("update app: %s / %s", Integer.valueOf(currents), Integer.valueOf(total));
        }

        @Override
        public final void onSuccess(int statusCode, Header[] headers, File file) {
            // Cleared before the file checks so a later startUpdate can run even when this
            // download produced no usable file.
            requestHandle = null;
            if (file == null || !file.isFile() || !file.exists()) {
                onDownloadFailed();
            } else {
                apkFile = file;
                api().saveLong(getApkLengthKey(), progress);
                showSuccess(true);
            }
        }
    }
}
