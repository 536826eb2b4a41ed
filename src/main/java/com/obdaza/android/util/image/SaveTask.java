/*
 * Performs one queued save for AblumSaver. In the background, it renders the filtered bitmap from
 * the captured file, writes it to the host's save target, records the resulting uri and source,
 * and registers the image with the media store. On completion, it frees the owner's running slot,
 * reports the result and the remaining count to every listener, and starts the next queued task.
 */
package com.obdaza.android.util.image;

import android.graphics.Bitmap;

import com.obdaza.android.gpuimage.FilterImageProcessor;
import com.obdaza.android.util.camera.CameraBase.CameraResult;
import com.obdaza.android.util.media.AlbumStorage;
import com.obdaza.android.util.task.AsyncTaskHandler;

import java.util.Iterator;

final class SaveTask extends AsyncTaskHandler {
	private final CameraResult item;
	private CameraResult result;
	final AblumSaver owner;
  
    SaveTask(AblumSaver owner, CameraResult item) {
        this.owner = owner;
        this.item = item;
    }
  
    @Override
    public final void onTaskCompleted() {
        // Cleared before the listeners run, so the count they receive no longer includes this
        // finished task.
        this.owner.currentTask = null;
        Iterator<AblumSaver.SaverListener> iterator = this.owner.listeners.iterator();
        while (iterator.hasNext())
                iterator.next()
                        .onAblumSaverCompleted(this.result,
                                        this.owner.getPendingCount());
        this.owner.startNextTask();
    }
  
    @Override
    public final void onTaskRunning() {
        Bitmap bitmap = null;
        if (this.item.file != null && this.item.file.exists()) {
            // retry with a smaller factor each time until a bitmap is produced
            for (float factor = 1.0F; factor > 0.0F; factor -= 0.1F) {
    	      	bitmap = new FilterImageProcessor(this.owner.context).loadFilteredBitmap(this.item, factor);
    	      	if (bitmap != null) {
    	      		break;
    	      	}
    	    }
    	    // The captured file is deleted once the loop ends, whether or not a bitmap was
    	    // produced.
    	    item.file.delete();
        }
        if (bitmap != null) {
        	this.item.uri = AlbumStorage.saveBitmap(bitmap, this.owner.context.getSaveTarget(), 90);
        	if (!bitmap.isRecycled()) bitmap.recycle();
        	this.item.source = AlbumStorage.getSourceUri(
        		this.owner.context.getSaveTarget(), this.item.uri);
                AlbumStorage.insertIntoMediaStore(
                        this.owner.context.getContext(), this.item.source);
        }
        // Assigned even when nothing was saved, so listeners still receive the item, with uri and
        // source left unset by this task.
        this.result = this.item;
    }
}
