/*
 * Tracks the state of a background load, including its progress, result and print settings.
 * setProgress and setResult store their value and then call the registered LoadListener, so a
 * listener set later receives only the updates that follow.
 */
package com.elderia.android.common.mvc.model;

import java.io.Serializable;

import com.obdaza.android.mvc.model.JsonModel;
import com.elderia.android.common.mvc.model.type.ImageAlignment;

public final class LoadTask extends JsonModel implements Serializable {

	private static final long serialVersionUID = 4020779001940781802L;

	public String code;

	public String message;

	public String result;

	public int total;

	public int done;

	public int progress;

	public String path;

	public int printType;

	public int pages;

	public int copies;

	public final ImageAlignment getPrintType() {
		return ImageAlignment.fromValue(this.printType);
	}

	public boolean finished;

	public boolean cancelled;

	/**
	 * Storing the value first means the listener can read the task's current state during the
	 * callback.
	 */
	public final void setProgress(int progress) {
		this.progress = progress;
		if (this.listener != null) {
			this.listener.onDataLoadProgressChanged(progress);
		}
	}

	private LoadListener listener;

	/**
	 * The listener, if one is set, receives the same string that was just stored.
	 */
	public final void setResult(String result) {
		this.result = result;
		if (this.listener != null) {
			this.listener.onDataLoaded(result);
		}
	}

	public final void setPrintType(ImageAlignment alignment) {
		if (alignment != null) {
			this.printType = alignment.getValue();
		}
	}

	public final void setListener(LoadListener listener) {
		this.listener = listener;
	}

	/**
	 * Callbacks run on whichever thread calls setProgress or setResult.
	 */
	public static abstract interface LoadListener {

		public abstract void onDataLoaded(String result);

		public abstract void onDataLoadProgressChanged(int progress);

	}

}
