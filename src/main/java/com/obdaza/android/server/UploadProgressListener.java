package com.obdaza.android.server;

import org.apache.commons.fileupload.ProgressListener;

/**
 * 上传文件进度回调
 */
final class UploadProgressListener implements ProgressListener {
    final FileServer server;
    /** 上传文件回调接口 */
    UploadProgressListener(FileServer pServer) {
		this.server = pServer;
	}
	
	/**
	 * 更新数据进度
	 * @param pBytesRead 当前已接收的数据量
	 * @param pContentLength 数据流的总大小
	 * @param pItems 当前接收的数据条目编号, 0代表当前流中没有数据
	 */
	@Override
	public final void update(long pBytesRead, long pContentLength, int pItems) {
		server.onUploadProgress(pBytesRead, pContentLength);
	}
}
