/*
 * Adapts Commons FileUpload to the server's requests by wrapping each one in a
 * RequestUploadContext, both to detect multipart POST bodies and to iterate their parts as
 * streams.
 */
package com.obdaza.android.server;

import java.io.IOException;

import org.apache.commons.fileupload.FileItemIterator;
import org.apache.commons.fileupload.FileUpload;
import org.apache.commons.fileupload.FileUploadBase;
import org.apache.commons.fileupload.FileUploadException;

/**
 * 文件上传解析实现
 */
public final class MultipartUpload extends FileUpload {
	/** 判断是否为文件上传请求 */
	public static final boolean isMultipartRequest(HttpServer.Request request){
		//请求类型不一致
        if (request.getMethod() != HttpServer.Method2.POST) {
            // Only POST bodies count as uploads; other methods are rejected before the content
            // type is checked.
            return false;
        }
        //文件上传头不一致
        return FileUploadBase.isMultipartContent(new RequestUploadContext(request));
	}
	/** 获取文件上传入输流管理器 */
	public final FileItemIterator getItemIterator(HttpServer.Request request) throws IOException, FileUploadException{
		return super.getItemIterator(new RequestUploadContext(request));
	}
}
