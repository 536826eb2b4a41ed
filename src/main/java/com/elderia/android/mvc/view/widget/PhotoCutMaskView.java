/*
 * Crop overlay made of top, crop and bottom bands. The crop band is a rectangle as wide as the
 * view whose height follows the image's aspect ratio, centred vertically. bindViewData computes
 * that rectangle and sizes the three bands from it. loadView must run first so that the band views
 * exist.
 */
package com.elderia.android.mvc.view.widget;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.ViewGroup;

import com.obdaza.android.mvc.view.LasqueLinearLayout;
import com.obdaza.android.mvc.view.LasqueRelativeLayout;
import com.obdaza.android.util.CameraHost;
import com.obdaza.android.util.CameraSize;
import com.elderia.android.R;

/**
 * 图片裁剪遮罩层
 */
public class PhotoCutMaskView extends LasqueLinearLayout {
	/** 当前视图配置ID */
	public static final int layoutId = R.layout.mvc_view_widget_photo_cut_mask_view;

	public PhotoCutMaskView(Context context) {
		super(context);
	}

	public PhotoCutMaskView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PhotoCutMaskView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/** 遮罩层顶部视图 */
	private LasqueRelativeLayout cutTopView;
	/** 遮罩层中的裁剪层 */
	private LasqueRelativeLayout cutCorpView;
	/** 遮罩层底部视图 */
	private LasqueRelativeLayout cutBottomView;

	/** 图片的尺寸 */
	private CameraSize imageSize;
	/** 显示区域后的边框 */
	private RectF corpRect;
	/** 本视图的绘制区域 */
	private Rect viewBounds;

	/**
	 * 绑定视图数据
	 * @param context
	 * @param imageSize
	 * @param viewBounds
	 */
	public void bindViewData(CameraHost context, CameraSize imageSize,
			Rect viewBounds) {
		this.context = context;
		this.imageSize = imageSize;
		this.viewBounds = viewBounds;
		this.corpRect = makeCropRect(this.imageSize, this.viewBounds);
		// A null imageSize gives no rectangle, and the bands keep their previous sizes.
		if (corpRect != null) {
			setSubViewSize(cutCorpView, ViewGroup.LayoutParams.MATCH_PARENT,
					(int) corpRect.height());
			setSubViewSize(cutTopView, ViewGroup.LayoutParams.MATCH_PARENT,
					(int) corpRect.top);
			// The bottom band gets the same height as the top one, because the crop rectangle is
			// centred.
			setSubViewSize(cutBottomView, ViewGroup.LayoutParams.MATCH_PARENT,
					(int) corpRect.top);
		}
	}

	/**
	 * 获取图片裁剪框
	 * @param imageSize
	 * @param viewSize
	 * @return
	 */
	private RectF makeCropRect(CameraSize imageSize, Rect viewSize) {
		if (null == imageSize) return null;
		float newWidth = viewSize.width();
		// Dividing the view width by the image aspect ratio gives the crop height; a 1080 width
		// and a ratio of 1.5 give 720.
		int newHeight = (int) (newWidth / imageSize.getAspectRatio());

		// Centres the crop vertically; a 1920 height gives (1920 - 720) / 2 = 600, so the
		// rectangle is (0, 600, 1080, 1320).
		int offset = (viewSize.height() - newHeight) / 2;
		// When the image is taller than the view, the offset is clamped to 0 so the crop starts at
		// the top edge.
		if (offset < 0) offset = 0;

		float left = 0;
		float top = offset;
		float right = newWidth;
		float bottom = top + newHeight;
		RectF corpRect = new RectF(left, top, right, bottom);
		return corpRect;
	}

	public RectF getCorpRect() {
		return corpRect;
	}

	public CameraSize getImageSize() {
		return imageSize;
	}

	@Override
	public void loadView() {
		super.loadView();
		cutTopView = (LasqueRelativeLayout) getViewById(R.id.cutMaskTop);
		cutCorpView = (LasqueRelativeLayout) getViewById(R.id.cutMaskCorp);
		cutBottomView = (LasqueRelativeLayout) getViewById(R.id.cutMaskBottom);
	}
}
