/*
 * Uploads a photo as a multipart post keyed by image_id.
 */
package com.elderia.android.common.api;

import com.obdaza.android.util.LogUtil;
import com.loopj.android.http.RequestHandle;
import com.elderia.android.common.cache.ApiParams;
import com.elderia.android.common.cache.ApiResponse;

import java.io.File;
import java.io.FileNotFoundException;

public abstract class ImageApi extends GroupApi {

	public final RequestHandle uploadPhoto(File imageFile, long imageId, ApiResponse callback) {
		ApiParams params = new ApiParams("image_id", imageId);
		// A null file, or one that is not found, still posts the request, with only image_id; the
		// FileNotFoundException is logged and not rethrown.
		if (imageFile != null)
			try {
				params.put("file", imageFile, "image/jpeg");
			} catch (FileNotFoundException e) {
				LogUtil.logExceptionWithMessage(e, "uploadPhoto: %s", imageFile);
			}
		return postRequest("/image/upload", params, true, callback);
	}

}
