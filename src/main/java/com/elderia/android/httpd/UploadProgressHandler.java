/*
 * Carries upload events from the HTTP server's threads to one listener on the looper this handler
 * was created on. Each notify method packs its values into a Message and queues it, and
 * handleMessage unpacks them by code and calls the matching listener method. It also keeps the
 * claimed client address and an uploading flag, which PhotoServer reads directly. reset clears
 * both and drops the listener.
 */
package com.elderia.android.httpd;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.obdaza.android.util.media.ImageItem;

public final class UploadProgressHandler extends Handler
{
    private static UploadProgressHandler instance;

    private UploadProgressHandler()
    {
    }

    /**
     * The no-argument Handler constructor binds to the calling thread's looper, so the first call
     * decides where listener callbacks run.
     */
    public static synchronized UploadProgressHandler getInstance()
    {
        if (instance == null)
            instance = new UploadProgressHandler();
        return instance;
    }

    /**
     * Message codes sent by the notify methods and switched on in handleMessage.
     */
    private static final int CONNECTED = 1;
    private static final int WILL_UPLOAD = 2;
    private static final int UPLOADING = 3;
    private static final int SAVED = 5;
    private static final int UPLOADED = 6;

    public final void notifyUploaded(final int total)
    {
        final Message message = Message.obtain();
        message.what = UPLOADED;

        final Bundle bundle = new Bundle();
        bundle.putInt("total", total);

        message.setData(bundle);
        this.sendMessage(message);
        this.uploading = false;
    }

    public final void notifyUploadStarted(final long length)
    {
        // Resets the throttle state; with lastTime at 0 the first progress call always passes the
        // 500 ms check.
        this.uploading = true;
        this.lastBytes = 0;
        this.lastTime = 0;

        final Message message = Message.obtain();
        message.what = WILL_UPLOAD;

        final Bundle bundle = new Bundle();
        bundle.putLong("length", length);

        message.setData(bundle);
        this.sendMessage(message);
    }

    private long lastBytes;
    private long lastTime;

    public final void notifyUploading(final long read, final long length)
    {
        // Sends at most one report per 500 ms, plus the final one when read reaches length.
        if (System.currentTimeMillis() - lastTime >= 500 || read == length)
        {
            lastTime = System.currentTimeMillis();
            // Bytes since the last report are doubled into a per-second estimate that assumes a
            // 500 ms gap: 150000 read after 100000 gives 100000.
            final long speed = (read - lastBytes) * 2;
            lastBytes = read;
            final Message message = Message.obtain();
            message.what = UPLOADING;

            final Bundle bundle = new Bundle();
            bundle.putLong("length", length);
            bundle.putLong("read", read);
            bundle.putLong("speed", speed);

            message.setData(bundle);
            this.sendMessage(message);
        }
    }

    public final void notifyPhotoSaved(final ImageItem imageItem)
    {
        final Message message = Message.obtain();
        message.what = SAVED;
        message.obj = imageItem;
        this.sendMessage(message);
    }

    public interface UploadListener
    {
        public void onHttpdWillUpload(long bytes);
        public void onHttpdUploading(long read, long length, long speed);
        public void onHttpdSavedPhoto(ImageItem imageItem);
        public void onHttpdUploaded(int count);
        public void onHttpdConnected(String address);
    }

    private UploadListener listener;
    public void setListener(final UploadListener listener)
    {
        this.listener = listener;
    }

    private String clientAddress;
    public void notifyConnected(final String address)
    {
        // Only the first address is kept until reset; later calls neither replace it nor send a
        // message.
        if (this.clientAddress == null)
        {
            this.clientAddress = address;
            this.sendEmptyMessage(CONNECTED);
        }
    }

    public final String getClientAddress()
    {
        return this.clientAddress;
    }

    private boolean uploading;
    public final boolean isUploading()
    {
        return this.uploading;
    }

    public void reset()
    {
        this.uploading = false;
        this.clientAddress = null;
        // With the listener dropped, handleMessage ignores any messages still queued.
        this.listener = null;
    }

    @Override
    public final void handleMessage(final Message msg)
    {
        super.handleMessage(msg);
        if (this.listener != null)
            switch (msg.what)
            {
                case CONNECTED:
                    this.listener.onHttpdConnected(this.clientAddress);
                    break;
                case WILL_UPLOAD:
                    this.listener.onHttpdWillUpload(msg.getData().getLong("length"));
                    break;
                case UPLOADING:
                    final long length = msg.getData().getLong("length");
                    final long read = msg.getData().getLong("read");
                    final long speed = msg.getData().getLong("speed");
                    this.listener.onHttpdUploading(read, length, speed);
                    break;
                case SAVED:
                    this.listener.onHttpdSavedPhoto((ImageItem)msg.obj);
                    break;
                case UPLOADED:
                    this.listener.onHttpdUploaded(msg.getData().getInt("total"));
                    break;
            }
    }
}
