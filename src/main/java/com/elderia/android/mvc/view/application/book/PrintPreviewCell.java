/*
 * List cell that previews one print LoadTask, sizing the image from the model's pages-to-copies
 * ratio and the space left after insets. onLayouted measures the insets and the available area for
 * the current rotation. layoutPreview turns them into the image, split and marker sizes and the
 * scroll offset. bindModel then shows either the finished result or a waiting or progress message,
 * registering the cell as the task's LoadListener. Progress and completion callbacks update the
 * label and fade the image in, and viewNeedRest detaches the listener so a recycled cell stops
 * receiving them.
 */
package com.elderia.android.mvc.view.application.book;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.View;
import android.widget.TextView;

import com.obdaza.android.util.CameraSize;
import com.obdaza.android.util.image.LasqueRemoteImageView;
import com.elderia.android.R;
import com.elderia.android.common.mvc.model.LoadTask;
import com.elderia.android.mvc.view.ElderiaListCellViewRelativeLayout;
import com.elderia.android.mvc.view.ElderiaRelativeLayout;
import com.nineoldandroids.view.ViewHelper;
import com.nineoldandroids.view.ViewPropertyAnimator;

/**
 * @Description: 打印预览视图
 */
public class PrintPreviewCell extends ElderiaListCellViewRelativeLayout<LoadTask> implements LoadTask.LoadListener {

	/**
	 * 布局编号
	 */
	public static final int layoutId = R.layout.mvc_view_application_book_print_preview_cell;

	public PrintPreviewCell(Context context) {
		super(context);
	}

	public PrintPreviewCell(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PrintPreviewCell(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Space left for the preview after the insets; both stay 0 until onLayouted runs.
	 */
	private int availableWidth;
	private int availableHeight;
	private int leftInset;
	private int topInset;
	/**
	 * Surface rotation constant set by viewNeedRotation; it defaults to 0, which counts as
	 * portrait.
	 */
	private int rotation;
	/**
	 * Horizontal extent of the preview plus the left inset, read by getScrollLeftWithRatio.
	 */
	private float scrollOffset;
	private String loadingFormat;

	private ElderiaRelativeLayout previewWrap;
	private LasqueRemoteImageView previewImage;
	private TextView stateLabel;
	private TextView markOneLabel;
	private TextView markTwoLabel;
	private View splitView;

	@Override
	public void loadView() {
		super.loadView();
		previewWrap = (ElderiaRelativeLayout) this.getViewById(R.id.previewWrap);
		previewImage = (LasqueRemoteImageView) this.getViewById(R.id.preview);
		stateLabel = (TextView) this.getViewById(R.id.stateTitle);
		markOneLabel = (TextView) this.getViewById(R.id.markOne);
		markTwoLabel = (TextView) this.getViewById(R.id.markTwo);
		splitView = this.getViewById(R.id.split);
		loadingFormat = this.getResString(R.string.print_preview_loading);
	}

	@Override
	protected void onLayouted() {
		// Measurements are taken only while a context is present; otherwise the previous values
		// stay.
		if (this.context != null) {
			// The left inset is twice the wrap's left padding plus the split width, so padding 8
			// and split 2 give 18; the top inset uses four paddings plus the marker height, so 8
			// and 20 give 52.
			leftInset = previewWrap.getPaddingLeft() * 2 + splitView.getWidth();
			topInset = previewWrap.getPaddingLeft() * 4 + markOneLabel.getHeight();
			CameraSize size = context.getScreenSize();
			// In landscape the height comes from this cell and the width from the screen's height.
			if (this.isLandscape()) {
				availableHeight = this.getHeight() - topInset;
				availableWidth = size.height - leftInset;
			} else {
				availableWidth = size.width - leftInset;
				availableHeight = size.width - (size.height - this.getHeight()) - topInset;
			}
		}
		super.onLayouted();
	}

	private boolean isLandscape() {
		return rotation == Surface.ROTATION_90 || rotation == Surface.ROTATION_270;
	}

	/**
	 * 打印预览旋转
	 * 
	 * @param rotation
	 */
	public void viewNeedRotation(int rotation) {
		this.rotation = rotation;
		// Before the first layout the rotation is only stored; the next bindModel applies it
		// through layoutPreview.
		if (this.isLayouted())
			layoutPreview();
	}

	private CameraSize layoutPreview() {
		if (model == null)
			return null;

		// Aspect ratio as pages over copies; 2 pages and 1 copy give 2.0.
		float ratio = (float) model.pages / model.copies;

		CameraSize size = new CameraSize();

		// Landscape fixes the height and derives the width, so an available height of 400 with
		// ratio 2.0 gives width 800; portrait fixes the width at twice the available width and
		// derives the height from it.
		if (this.isLandscape()) {
			size.height = availableHeight;
			size.width = (int) Math.floor(size.height * ratio);
		} else {

			size.width = availableWidth * 2;
			size.height = (int) Math.floor(size.width / ratio);
		}

		// A cancelled task shows half the width and leaves the second marker where it was;
		// otherwise the second marker is placed left of the first marker's left edge plus half the
		// width.
		if (model.cancelled) {
			size.width *= 0.5f;
		} else {
			setMargin(markTwoLabel, markOneLabel.getLeft() + (int) (size.width * 0.5f), 0, 0, 0);
		}
		// The offset uses the final width, so it already reflects the cancelled halving.
		scrollOffset = leftInset + size.width;

		setSize(previewImage, size);

		setSize(splitView, new CameraSize(splitView.getWidth(), size.height + leftInset - splitView.getWidth()));

		// Sizes change after layout, so a new layout pass is posted.
		this.postRequestLayout();

		return size;
	}

	@Override
	protected void bindModel() {
		// A null model leaves the cell unbound.
		if (layoutPreview() == null)
			return;

		// A ready result is shown directly; otherwise the label shows the waiting text at progress
		// 0 or the formatted progress, and the cell listens for further updates.
		if (model.result != null) {
			previewImage.setImageUrl(model.result);
		} else {
			if (model.progress == 0) {
				stateLabel.setText(R.string.print_preview_waiting);
			} else {
				stateLabel.setText(String.format(loadingFormat, model.progress));
			}
			showView(stateLabel, true);

			model.setListener(this);
		}

		if (model.message != null) {
			markOneLabel.setText(model.message);
		} else {
			// Without a message, the markers show total*2-1 and total*2 over done*2, so total 3
			// and done 5 give 5/10 and 6/10.
			markOneLabel.setText(String.format("%s/%s", model.total * 2 - 1, model.done * 2));
			markTwoLabel.setText(String.format("%s/%s", model.total * 2, model.done * 2));
			showView(markTwoLabel, true);
		}
	}

	@Override
	public void viewNeedRest() {
		super.viewNeedRest();
		// The listener is detached so this task's callbacks stop reaching a cell that may be
		// rebound to another task.
		if (model != null)
			model.setListener(null);
		previewImage.viewNeedRest();
		showView(stateLabel, false);
		showView(markTwoLabel, false);
		// After the image widget's own reset, any bitmap still set is cleared.
		previewImage.setImageBitmap(null);
	}

	@Override
	public void viewWillDestory() {
		this.viewNeedRest();
		super.viewWillDestory();
	}

	@Override
	public void onDataLoadProgressChanged(int newProgress) {
		stateLabel.setText(String.format(loadingFormat, newProgress));
	}

	@Override
	public void onDataLoaded(String url) {
		showView(stateLabel, false);
		// The image loads from model.result, not from the url argument.
		previewImage.setImageUrl(model.result);

		// The image starts fully transparent and fades to opaque over 320 ms.
		ViewHelper.setAlpha(previewImage, 0);
		ViewPropertyAnimator.animate(previewImage).alpha(1).setDuration(320);
	}

	/**
	 * 获取要滚动的位置
	 * 
	 * @return
	 */
	public int getScrollLeftWithRatio() {
		// This cell's left position is scaled by scrollOffset over the cell width, so left 1000,
		// offset 600 and width 1200 give 500.
		return (int) Math.floor((getLeft() * (scrollOffset / getWidth())));
	}
}
