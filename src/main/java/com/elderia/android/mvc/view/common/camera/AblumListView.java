/*
 * Shows album buckets in a list, each row drawn by an AlbumListCell; it only adds the cell layout
 * to the base list view's set-up.
 */
package com.elderia.android.mvc.view.common.camera;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

import com.obdaza.android.util.media.AlbumBucket;
import com.elderia.android.mvc.view.ElderiaListView;

/**
 * 专辑列表
 */
public class AblumListView extends
		ElderiaListView<AlbumBucket, AlbumListCell> {

	public AblumListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public AblumListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AblumListView(Context context) {
		super(context);
	}

	@Override
	protected void initView() {
		// The cell layout id is set before the base initialisation runs, so it is already in place
		// when super.initView works.
		super.setCellLayoutId(AlbumListCell.layoutId);
        super.initView();
    }

	@Override
	public void listViewItemBind(int position, AlbumListCell cell,
			ViewGroup parent) {
		
	}
}
