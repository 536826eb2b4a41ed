/*
 * Horizontal list of print-preview cells that keeps each visible cell turned to match the current
 * display rotation. A cell gets the rotation when it is bound. A configuration change only raises
 * a flag. The next layout pass that reports a change then rotates every visible child and scrolls
 * back to the first visible item, at an offset taken from that cell's getScrollLeftWithRatio.
 */
package com.elderia.android.mvc.view.application.book;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.elderia.android.R;
import com.elderia.android.common.mvc.model.LoadTask;
import com.elderia.android.mvc.view.ElderiaHorizontalListServiceView;

public class PrintPreviewTable extends ElderiaHorizontalListServiceView<LoadTask, PrintPreviewCell>{
	
	public PrintPreviewTable(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	/**
	 * Set by onConfigurationChanged and cleared by the first changed layout that has an adapter,
	 * so visible cells are rotated once per configuration change rather than on every layout.
	 */
	private boolean rotationPending;

	@Override
	protected void initView() {
		setCellLayoutId(R.layout.mvc_view_application_book_print_preview_cell);
		super.initView();
	}
	
	@Override
	public void listViewItemBind(int index, PrintPreviewCell view, ViewGroup parent) {
		// Cells bound later, such as those scrolled in after a rotation, pick up the rotation
		// here; cells already on screen are handled in onLayout.
		view.viewNeedRotation(this.context.getDisplayRotation());
	}
	
	@Override
	protected void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		rotationPending = true;
	}
	
	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		// The work waits until after super.onLayout so the new bounds are in place; with no
		// adapter the flag stays set for a later layout.
		if (changed && getAdapter() != null && rotationPending) {
			rotationPending = false;
			int firstItem = getFirstVisiblePosition();
			// With nothing shown there is no position to restore, and the flag has already been
			// cleared.
			if (firstItem == AdapterView.INVALID_POSITION) return;
			PrintPreviewCell viewCell = listViewAt(firstItem);
			int currentRotation = this.context.getDisplayRotation();
			int visibleChildCount = getChildCount();
			// Only PrintPreviewCell children are rotated; any other child view is skipped.
			for (int i = 0; i < visibleChildCount; i++) {
				View visibleView = getChildAt(i);
				if (visibleView instanceof PrintPreviewCell) {
					((PrintPreviewCell) visibleView).viewNeedRotation(currentRotation);
				}
			}
			// restore scroll
			setSelectionFromOffset(firstItem, viewCell.getScrollLeftWithRatio());
		}
    }
}
