/*
 * Runs a small HTTP server through which one browser client uploads photos into the device
 * gallery, with each stage reported to UploadProgressHandler. The first GET of the index page
 * claims the server for that client's address, and serve then answers every other address with the
 * 403 page. For /upload requests, serve announces the start, onUploadProgress relays bytes read,
 * handleUploadedFile stores JPEG and PNG files through MediaStore, and handlePost reports the file
 * count.
 */
package com.elderia.android.httpd;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import com.obdaza.android.server.FileServer;
import com.obdaza.android.server.HttpServer.Request;
import com.obdaza.android.server.HttpServer.Response;
import com.obdaza.android.server.RequestInfo;
import com.obdaza.android.util.CameraSize;
import com.obdaza.android.util.Clock;
import com.obdaza.android.util.FileType;
import com.obdaza.android.util.LogUtil;
import com.obdaza.android.util.image.BitmapHelper;
import com.obdaza.android.util.media.ImageItem;
import com.obdaza.android.util.media.MediaStoreHelper;
import com.elderia.android.app.AppContext;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.commons.io.IOUtils;
import org.apache.commons.lang.StringEscapeUtils;
import org.apache.commons.lang.StringUtils;

public final class PhotoServer extends FileServer
{
    public PhotoServer(final int port)
    {
        super(port);
    }

    /**
     * Inserts a MediaStore row first, then streams the bytes into the URI it returns. On a copy
     * error the row is deleted and null is returned, so no empty entry stays behind. Both streams
     * are closed in every case, including the caller's input stream.
     */
    private static Uri saveImageToGallery(final InputStream inputStream, final FileType fileType, final ContentResolver contentResolver)
    {
        final ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.MIME_TYPE, fileType.getMimeType());
        final long timeStamp = Clock.getInstance().currentTimeMillis();
        values.put(MediaStore.Images.Media.DATE_TAKEN, Long.valueOf(timeStamp));
        // DATE_TAKEN is in milliseconds while DATE_MODIFIED and DATE_ADDED are in seconds, so 5000
        // ms is stored as 5.
        values.put(MediaStore.Images.Media.DATE_MODIFIED, Long.valueOf(timeStamp / 1000L));
        values.put(MediaStore.Images.Media.DATE_ADDED, Long.valueOf(timeStamp / 1000L));

        final String format = "%s/%s%s";
        File storage = null;
        final boolean sdCardExist = Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED);
        if (sdCardExist)
            storage = Environment.getExternalStorageDirectory();
        File directory = null;
        if (storage != null)
        {
            directory = new File(storage, "DCIM");
            if (!directory.exists())
                directory.mkdir();

            final String ablum = "StoryAlbum";
            // The album name is a non-empty constant, so files always go into DCIM/StoryAlbum when
            // storage is mounted.
            if (!StringUtils.isEmpty(ablum))
            {
                directory = new File(directory, ablum);
                if (!directory.exists())
                    directory.mkdir();
            }
        }
        // The path is the directory, the millisecond timestamp and the FileType extension joined,
        // so the timestamp serves as the file name.
        values.put(MediaStore.Images.Media.DATA, String.format(format, directory, timeStamp, fileType.getExtension()));

        final Uri uri = contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        OutputStream outputStream = null;
        try
        {
            outputStream = contentResolver.openOutputStream(uri);
            IOUtils.copy(inputStream, outputStream);
        }
        catch (FileNotFoundException ex)
        {
            LogUtil.logExceptionWithMessage(ex, "saveJpgToAblum: %s", uri);
            contentResolver.delete(uri, null, null);
            return null;
        }
        catch (IOException ex)
        {
            LogUtil.logExceptionWithMessage(ex, "saveJpgToAblum: %s", uri);
            contentResolver.delete(uri, null, null);
            return null;
        }
        finally
        {
            IOUtils.closeQuietly(outputStream);
            IOUtils.closeQuietly(inputStream);
        }

        return uri;
    }

    @Override
    protected final Response handleGet(final RequestInfo requestInfo)
    {
        Response response;
        // Loading the index page is what claims the server for a client; notifyConnected keeps
        // only the first address.
        if (requestInfo.isPath("/") || requestInfo.pathStartsWith("/index"))
        {
            final UploadProgressHandler progressHandler = UploadProgressHandler.getInstance();
            progressHandler.notifyConnected(requestInfo.getRemoteAddr());
            response = this.newStreamResponse(Response.Status.OK, "text/html", this.openResource("/index.html"));
        }
        else if (requestInfo.pathStartsWith("/redirect"))
            response = this.newTextResponse(Response.Status.OK, "text/html", "redirect OK");
        else
            response = super.handleGet(requestInfo);
        return response;
    }

    @Override
    public final Response serve(final Request request)
    {
        Response response = null;
        // Once a client is claimed, a request whose remote-addr header is missing or differs gets
        // the 403 page.
        if (UploadProgressHandler.getInstance().getClientAddress() != null)
        {
            String host = request.getHeaders().get("remote-addr");
            if (host == null || !UploadProgressHandler.getInstance().getClientAddress().equals(host))
            {
                host = "Only support connect single client: " + UploadProgressHandler.getInstance().getClientAddress();
                response = this.newStreamResponse(Response.Status.FORBIDDEN, "text/html", this.openResource("/403.html"));
            }
        }
        if (response == null)
        {
            // Starts progress tracking with the declared content-length, or 0 when the header is
            // absent, before super.serve handles the request.
            if (request.getUri().startsWith("/upload"))
                UploadProgressHandler.getInstance().notifyUploadStarted(request.getHeaders().containsKey("content-length") ? Integer.parseInt(request.getHeaders().get("content-length")) : 0);
            response = super.serve(request);
        }
        return response;
    }

    @Override
    protected final String handleUploadedFile(final Request request, final InputStream inputStream, final String description, final String name, final String mime)
    {
        String path = null;
        CameraSize dimensions = null;
        // Only /upload requests of JPEG or PNG type are saved; anything else returns null as its
        // path.
        if (request.getUri().startsWith("/upload"))
        {
            final FileType contentType = FileType.fromMimeType(mime);
            if (contentType == FileType.JPEG || contentType == FileType.PNG)
            {
                final Uri uri = saveImageToGallery(inputStream, contentType, this.resourceLoader.getContentResolver());
                // Reads the saved row back to get its file path; a failed save leaves imageItem
                // null.
                final ImageItem imageItem = uri != null ? MediaStoreHelper.getImageItem(this.resourceLoader.getContentResolver(), uri) : null;
                MediaStoreHelper.notifyMediaChanged(this.resourceLoader.getContext(), imageItem);
                if (imageItem != null)
                {
                    imageItem.title = name;
                    // Title, size and dimensions are filled in from the uploaded name and the file
                    // on disk.
                    final File file = new File(imageItem.path);
                    if (file.exists() && file.isFile())
                    {
                        imageItem.size = file.length();

                        if (file != null && file.exists() && file.isFile())
                        {
                            // Only read the image bounds, without decoding the pixels
                            final BitmapFactory.Options bitmapOptions = BitmapHelper.createOptions();
                            bitmapOptions.inJustDecodeBounds = true;
                            BitmapFactory.decodeFile(file.getAbsolutePath(), bitmapOptions);

                            dimensions = new CameraSize(bitmapOptions.outWidth, bitmapOptions.outHeight);
                        }

                        imageItem.dimensions = dimensions;
                    }
                }
                // Sent even when saving failed, so the listener can receive null.
                UploadProgressHandler.getInstance().notifyPhotoSaved(imageItem);
                path = imageItem != null ? imageItem.path : null;
            }
        }
        return path;
    }

    @Override
    protected final void setupAsyncRunner()
    {
        // Both fields are assigned before delegating to the base setup, so they are in place when
        // it runs.
        this.resourceLoader = AppContext.getFramework();
        this.webRoot = "www";
        super.setupAsyncRunner();
    }

    /**
     * Relays raw byte counts; UploadProgressHandler throttles them.
     */
    @Override
    protected final void onUploadProgress(final long read, final long length)
    {
        UploadProgressHandler.getInstance().notifyUploading(read, length);
    }

    @Override
    protected final Response notFoundResponse()
    {
        // Serves the bundled 404 page for missing paths.
        return this.newStreamResponse(Response.Status.NOT_FOUND, "text/html", this.openResource("/404.html"));
    }

    @Override
    protected final Response handlePost(final RequestInfo requestInfo)
    {
        Response response;
        if (requestInfo.pathStartsWith("/upload"))
        {
            // Escaped so the echoed request path shows as text instead of being parsed as markup.
            final String uriPath = StringEscapeUtils.escapeHtml(requestInfo.getUri().getPath());
            final String body = "<html><body>Redirected: <a href=\"" + uriPath + "\">" + uriPath + "</a></body></html>";
            response = this.newTextResponse(Response.Status.OK, "text/html", body);
            // Reporting the file count also clears the handler's uploading flag.
            UploadProgressHandler.getInstance().notifyUploaded(requestInfo.countFiles());
        }
        else
            response = super.handlePost(requestInfo);
        return response;
    }
}
