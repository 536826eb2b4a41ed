/*
 * List cell that shows one shared item's picture as a stretched thumbnail, loading its thumbnail
 * URL when a model is bound and passing reset requests down to the thumbnail.
 */
package com.elderia.android.mvc.view.application.event;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.elderia.android.R;
import com.elderia.android.common.cache.UserManager;
import com.elderia.android.common.mvc.model.ShareInfo;
import com.elderia.android.mvc.view.ElderiaListCellViewRelativeLayout;
import com.elderia.android.mvc.view.widget.ElderiaThumb;

/**
 * 活动列表单元
 *
 */
public class EventListCellView extends ElderiaListCellViewRelativeLayout<ShareInfo> {
	public static final int layoutId = R.layout.mvc_view_application_event_list_cell_view;

	private ElderiaThumb coverImage;

	public EventListCellView(Context context) {
		super(context);
	}

	public EventListCellView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public EventListCellView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * 绑定模型
	 */
	@Override
	protected void bindModel() {
		// Without a model the cover keeps whatever image it last showed.
		if(model == null) return;

		coverImage.setImageUrl(UserManager.getThumbUrl(model.pic));
	}

	/**
	 * 加载视图
	 */
	@Override
	public void loadView() {
		super.loadView();

		coverImage = (ElderiaThumb) getViewById(R.id.coverImage);

		coverImage.setHolderBackground();
		// FIT_XY stretches the image to fill the cell without keeping its aspect ratio.
		coverImage.setScaleType(ImageView.ScaleType.FIT_XY);
	}

	@Override
	public void viewNeedRest() {
		super.viewNeedRest();
		// The thumbnail gets the same reset call after the parent's.
		coverImage.viewNeedRest();
	}

}
