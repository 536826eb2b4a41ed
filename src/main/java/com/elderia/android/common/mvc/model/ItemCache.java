/*
 * Caches SyncRecord entries for one month, keyed by the day of month of each timestamp, together
 * with a CalendarDate helper and a ready flag.
 */
package com.elderia.android.common.mvc.model;

import android.annotation.SuppressLint;

import java.util.Calendar;
import java.util.HashMap;

import com.obdaza.android.util.CalendarDate;

public final class ItemCache {

	private boolean ready;

	@SuppressLint("UseSparseArrays")
	private HashMap<Integer, SyncRecord> items;

	private CalendarDate dateHelper;

	public final CalendarDate getDateHelper() {
		return this.dateHelper;
	}

	public final SyncRecord getItem(int key) {
		return this.items.get(Integer.valueOf(key));
	}

	/**
	 * Two records with timestamps on the same day share a key, so the later record replaces the
	 * earlier one.
	 */
	@SuppressLint("UseSparseArrays")
	public final void addItem(SyncRecord item) {
		if (item != null) {
			this.items.put(Integer.valueOf(item.timestamp.get(Calendar.DAY_OF_MONTH)), item);
		}
	}

	/**
	 * Every call empties the cache, whether the flag is being set or cleared.
	 */
	public final void setReady(boolean value) {
		this.ready = value;
		this.items.clear();
	}

	public final boolean isReady() {
		return this.ready;
	}

	public ItemCache() {
		this.items = new HashMap<Integer, SyncRecord>();
	}

	public ItemCache(CalendarDate dateHelper) {
		this();
		this.dateHelper = dateHelper;
	}
}
