/*
 * Scans one file into the media store and reports the result on the main thread. The constructor
 * opens a MediaScannerConnection. When it connects, an existing regular file is scanned with the
 * given MIME type, or JPEG when that is null; otherwise the scan is reported as done with no URI.
 * onScanCompleted closes the connection, stores the path and URI, and posts an empty message,
 * which handleMessage turns into a single callback.
 */
package com.obdaza.android.util.camera;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.io.File;

public final class MediaScanHandler extends Handler implements
		MediaScannerConnection.MediaScannerConnectionClient {
	public interface ScanCallback {
		public abstract void onScanCompleted(String path, Uri uri);
	}

	public MediaScanHandler(Context context, File file,
			ScanCallback scanCallback, String mimeType) {
		super(Looper.getMainLooper());
		this.file = file;
		callback = scanCallback;
		this.mimeType = null == mimeType ? "image/jpeg" : mimeType;
		connection = new MediaScannerConnection(context, this);
		connection.connect();
	}

	@Override
	public final void handleMessage(Message message) {
		super.handleMessage(message);
		if (null != callback) {
			callback.onScanCompleted(scannedPath, scannedUri);
			// Cleared so that any further message cannot report a second time.
			callback = null;
		}
	}

	@Override
	public final void onMediaScannerConnected() {
		if ((null != file) && (file.isFile()) && (file.exists()))
			connection.scanFile(file.toString(), mimeType);
		else
			onScanCompleted(null == file ? null : file.toString(), null);
	}

	@Override
	public final void onScanCompleted(String path, Uri uri) {
		// May run off the main thread, so the results are stored in fields and delivered through
		// the main-looper message rather than by a direct call.
		connection.disconnect();
		connection = null;
		scannedPath = path;
		scannedUri = uri;
		sendEmptyMessage(0);
	}

	private Uri scannedUri;
	private MediaScannerConnection connection;
	private String mimeType;
	private File file;
	private String scannedPath;
	private ScanCallback callback;
}
