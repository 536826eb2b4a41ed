/*
 * Queues camera results and saves them one at a time through SaveTask, which filters the captured
 * file, writes it to the album and reports back to every registered SaverListener. The singleton
 * holds the host, the FIFO queue and the single running task. SaveTask clears currentTask when it
 * finishes and calls startNextTask, so the queue drains in order. initInstance must run before
 * getInstance returns anything but null.
 */
package com.obdaza.android.util.image;

import android.graphics.Bitmap;

import com.obdaza.android.gpuimage.FilterImageProcessor;
import com.obdaza.android.util.CameraHost;
import com.obdaza.android.util.CameraSize;
import com.obdaza.android.util.camera.CameraBase.CameraResult;
import com.obdaza.android.util.media.AlbumBucket;
import com.obdaza.android.util.task.AsyncTaskHandler;

import java.util.ArrayList;
import java.util.LinkedList;

public final class AblumSaver {

	private static AblumSaver instance;
	AsyncTaskHandler currentTask;
	CameraHost context;
	ArrayList<SaverListener> listeners = new ArrayList<SaverListener>();
	private LinkedList<CameraResult> pendingTasks = new LinkedList<CameraResult>();

	public static synchronized AblumSaver getInstance() {
		return instance;
	}

	private AblumSaver(CameraHost context) {
		this.context = context;
		AlbumBucket.getCameraDirectory();
	}

	public static AblumSaver initInstance(CameraHost context) {
		if (instance == null) instance = new AblumSaver(context);
		return instance;
	}

	/**
	 * Does nothing while a task is running or the queue is empty, so at most one SaveTask exists
	 * at a time; the head is removed from the queue before its task starts.
	 */
	final void startNextTask() {
		if (currentTask != null || pendingTasks.isEmpty()) return;
		CameraResult result = pendingTasks.removeFirst();
		currentTask = new SaveTask(this, result);
		currentTask.startThread();
	}

	public final Bitmap renderBitmap(CameraResult cameraResult, CameraSize targetSize) {
		Bitmap bitmap = BitmapHelper.decodeFile(cameraResult.file, targetSize, 0, true);
		if (bitmap == null) return null;
		new FilterImageProcessor(context);
		Bitmap filteredBitmap = FilterImageProcessor.applyFilter(bitmap, cameraResult);
		return filteredBitmap;
	}

	public final synchronized void enqueue(CameraResult result) {
		if (result == null) return;
		pendingTasks.add(result);
		startNextTask();
	}

	public final void addListener(SaverListener listener) {
		if (listener == null || listeners.contains(listener)) return;
		listeners.add(listener);
	}

	/**
	 * The running task counts as pending, so two queued results plus one being saved gives 3.
	 */
	public final int getPendingCount() {
		 int size = pendingTasks.size();
		 if (currentTask != null) size++;
		 return size;
	}

	public final void removeListener(SaverListener listener) {
		if (listener != null) this.listeners.remove(listener);
	}

	public interface SaverListener {
		public void onAblumSaverCompleted(CameraResult result, int count);
	}
}
