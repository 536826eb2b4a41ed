/*
 * Grouped photo list backed by ConversationGroupService.ConversationGroup, showing PhotoListCell
 * rows under PhotoListSectionHeader headers keyed by Long. The owner supplies a grid delegate and
 * a selected list, and each row receives both every time it is bound.
 */
package com.elderia.android.mvc.view.common.camera;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

import com.obdaza.android.util.media.ImageItem;
import com.elderia.android.R;
import com.elderia.android.mvc.view.ElderiaListGroupServiceView;
import com.elderia.android.service.account.ConversationGroupService;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class PhotoListView extends
		ElderiaListGroupServiceView<ConversationGroupService.ConversationGroup, PhotoListCell, Long, PhotoListSectionHeader> {

	public PhotoListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public PhotoListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PhotoListView(Context context) {
		super(context);
	}
	
    @Override
    public void viewDidLoad() {
    	super.viewDidLoad();
    }
    
    /**
     * Held weakly; once the delegate has been collected, rows are bound with null.
     */
    private WeakReference<PhotoListGrid.PhotoListGridDelegate> gridDelegate;
    private ArrayList<ImageItem> selectedList;

	public PhotoListGrid.PhotoListGridDelegate getGridDelegate() {
		return gridDelegate == null ? null : gridDelegate.get();
	}

	public void setGridDelegate(PhotoListGrid.PhotoListGridDelegate delegate) {
		if (delegate == null) this.gridDelegate = null;
		else this.gridDelegate = new WeakReference<PhotoListGrid.PhotoListGridDelegate>(delegate);
	}

	@Override
	protected void initView() {
		// The cell and header layout ids are set before super.initView runs, so they are already
		// in place during the base initialization.
		this.setCellLayoutId(R.layout.mvc_view_common_camera_photo_list_cell,PhotoListSectionHeader.layoutId);
		super.initView();
	}

	@Override
	public void listViewItemBind(int index, PhotoListCell itemView, ViewGroup parentView) {
		// Rows read the delegate and the list at bind time, so a new list set through
		// setSelectedList reaches each row the next time it is bound.
		itemView.setItemClickDelegate(getGridDelegate());
		itemView.setSelectedList(selectedList);
	}

	@Override
	public void listHeadViewItemBind(int section, PhotoListSectionHeader headView, ViewGroup parentView) {
	}

	public void setSelectedList(ArrayList<ImageItem> files) {
		this.selectedList = files;
	}
}
