/*
 * One row of a photo list that holds the PhotoListGrid children found in its layout and fills them
 * in order from a ConversationGroup's items. loadView collects the grids, so it must run before
 * setItemClickDelegate or bindModel. setSelectedList should be called before binding so the grids
 * can mark images already picked. viewNeedRest clears every grid for reuse.
 */
package com.elderia.android.mvc.view.common.camera;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.obdaza.android.util.media.ImageItem;
import com.elderia.android.R;
import com.elderia.android.mvc.view.ElderiaListCellViewLinearLayout;
import com.elderia.android.service.account.ConversationGroupService.ConversationGroup;

import java.util.ArrayList;

/**
 * 在list界面中，生成列表项的view。
 * 内部是多个grid
 */
public class PhotoListCell extends ElderiaListCellViewLinearLayout<ConversationGroup>
{
	public static final int layoutId = R.layout.mvc_view_common_camera_photo_list_cell;
	private ArrayList<PhotoListGrid> gridList = new ArrayList<PhotoListGrid>();
	private ArrayList<ImageItem> selectedList;
	
	public PhotoListCell(Context context)
	{
		super(context);
	}

	public PhotoListCell(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public PhotoListCell(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}
	



	@Override
	protected void bindModel()
	{
		ConversationGroup conversationGroup = this.model;
		ArrayList<ImageItem> selectedList = this.selectedList;
		if (conversationGroup == null) return;
		
		// Grids beyond the item count get a null model. Example: three grids and two items leave
		// the third grid as it was, which is invisible after loadView or viewNeedRest.
		int gridSize = gridList.size();
		int modelSize = conversationGroup.items.size();
		for (int i = 0; i < gridSize; i++) {
			PhotoListGrid grid = gridList.get(i);
			if (i < modelSize) { //初始化空间
				grid.setModel(conversationGroup.items.get(i), selectedList);
			}
			else {
				grid.setModel(null, null);
			}
		}
	}

	
	@Override
	public void loadView()
	{
		super.loadView();
		int count = this.getChildCount();
		for (int i = 0; i < count; i++) {
			View subView = this.getChildAt(i);
			// Only direct children are checked; grids nested deeper are not collected.
			if (subView instanceof PhotoListGrid) {
				PhotoListGrid grid = (PhotoListGrid)subView;
				grid.loadView();
				// Grids stay hidden until setModel gives them an image.
				grid.setVisibility(INVISIBLE);
				gridList.add(grid);
			}
		}
	}

	
	
	/**
	 * 设置点击事件
	 * 
	 * @param delegate
	 */
	public void setItemClickDelegate(PhotoListGrid.PhotoListGridDelegate delegate)
	{
		for(PhotoListGrid grid:gridList)
		{
			grid.setDelegate(delegate);
		}
	}
	
	
	public void setSelectedList(ArrayList<ImageItem> selectedList)
	{
		this.selectedList = selectedList;
	}


	@Override
	public void viewNeedRest()
	{
		super.viewNeedRest();
		for (PhotoListGrid grid : gridList) {
			grid.viewNeedRest();
		}
	}
	
}
