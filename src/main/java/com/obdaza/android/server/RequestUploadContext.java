package com.obdaza.android.server;

import java.io.InputStream;

import org.apache.commons.fileupload.UploadContext;

/**
 * 封装请求输入流
 */
public final class RequestUploadContext implements UploadContext {

	private HttpServer.Request request;
	
	/**
     * Construct a {@link UploadContext} for a {@link HttpServer.Request}.
     * @param pRequest The request to wrap.
     */
    public RequestUploadContext(HttpServer.Request pRequest) {
        request = pRequest;
    }
	
	/**
     * Retrieve the content length of the request.
     * @return The content length of the request.
     */
	@Override
	public final long contentLength() {
		return request.getContentLength();
	}
	
	/**
     * Retrieve the character encoding of the request.
     *
     * @return Always "UTF-8".
     */
	@Override
	public final String getCharacterEncoding() {
		return "UTF-8";
	}
	/**
     * Not supported, always returns 0.
     *
     * @return 0
     * @deprecated Use {@link #contentLength()} instead.
     */
	@Override
	@Deprecated
	public final int getContentLength() {
		return 0;
	}
	
	/**
     * Retrieve the content type of the request.
     *
     * @return The content type of the request, or {@code null}, if not
     *   defined.
     */
	@Override
	public final String getContentType() {
		return request.getHeaders().get("content-type");
	}
	/**
     * Return the input stream to read the content from.
     *
     * @return The input stream to read the content from.
     */
	@Override
	public final InputStream getInputStream(){
		return request.getInputStream();
	}
}
