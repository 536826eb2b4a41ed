/*
 * Background step for FilterLibrary: the running phase resolves a cache directory <folder
 * subdir>/<version>, creating it if absent, stores it on the library and renders the sample image
 * into cached previews; completion sets the library's loaded flag.
 */
package com.obdaza.android.gpuimage;

import android.graphics.Bitmap;

import com.obdaza.android.util.FileCache;
import com.obdaza.android.util.LogUtil;
import com.obdaza.android.util.task.AsyncTaskHandler;

import java.io.File;

/**
 * 滤镜图像加载回调
 */
final class FilterLoadCallback extends AsyncTaskHandler {
	final FilterLibrary library;
	
	FilterLoadCallback(FilterLibrary filterLibrary){
		library = filterLibrary;
	}

	/**
	 * 任务完成
	 */
	@Override
	public final void onTaskCompleted() {
		library.loaded = true;
		LogUtil.logInfo("onTaskCompleted: %s", library.getClass());
	}

	/**
	 * 任务运行 [异步处理线程]
	 */
	@Override
	public final void onTaskRunning() {
		File cacheDir = null;
		FileCache fCache = FileCache.instance;
		if(fCache == null) {
			cacheDir = null;
		} else {
			File subdir = fCache.getCacheSubdir(library.folder);
			cacheDir = new File(subdir, library.version);
			if(!cacheDir.exists()) {
				fCache.getDirectory(library.folder);
				cacheDir.mkdir();
			}
		}
		// Stays null when no FileCache instance exists, which skips preview rendering.
		library.cacheDir = cacheDir;
		if(library.cacheDir != null){
			Bitmap sample = library.context.loadBitmap(library.sample);
			library.cacheFilterImages(sample);
		}
	}
}
