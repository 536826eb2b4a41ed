/*
 * Horizontal list of filter tiles with single selection. bindConfig builds the model list from the
 * filter library. Clicks move the selection and hand a newly built FilterEntry to the delegate,
 * and listViewItemBind sets the mask on each bound cell from selectedIndex. The library is held
 * from bindConfig onward, so getfilterWrap and clicks need a prior bindConfig call.
 */
package com.elderia.android.mvc.view.common.camera;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.obdaza.android.gpuimage.FilterEntry;
import com.obdaza.android.gpuimage.FilterInfo;
import com.obdaza.android.gpuimage.FilterLibrary;
import com.obdaza.android.mvc.view.widget.listview.LasqueListView;
import com.elderia.android.app.AppContext;
import com.elderia.android.mvc.view.ElderiaHorizontalListView;

import java.util.ArrayList;

/**
 * 滤镜加载。
 */
public class CameraFilterView extends ElderiaHorizontalListView<FilterInfo,CameraFilterCell> implements LasqueListView.OnListViewItemClickDelegate<FilterInfo,CameraFilterCell> {

	/**
	 * Position of the selected filter in the model list; it starts at 0, so the first tile counts
	 * as selected until changed.
	 */
	private int selectedIndex;
	private FilterLibrary filterManager;

	public CameraFilterView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

    @Override
    protected void initView() {
        super.setCellLayoutId(CameraFilterCell.layoutId);
        super.initView();
        setItemClickDelegate(this);
    }

    /**
     * 更新选中状态
     */
    @Override
    public void listViewItemBind(int index, CameraFilterCell cell, ViewGroup parent) {
        // Cells are recycled, so selection is set on each bind from selectedIndex rather than kept
        // in the cell.
        cell.setSelect(index == selectedIndex);
    }

    public interface CameraFilterViewDelegate{
        public void cameraFilterViewDidChoose(FilterEntry filterWrap);
    }

    public CameraFilterViewDelegate delegate;

    @Override
    public void onListViewItemClick(FilterInfo model, CameraFilterCell cell) {
        // indexOf gives the first equal model, or -1 if absent.
        int index = this.modeList.indexOf(model);
        // A click on the already-selected tile, or with no delegate set, does nothing.
        if(this.delegate != null && this.selectedIndex != index){
            selectedIndex = index;
            // Clears only attached children; off-screen cells pick up the right state when next
            // bound.
            clearSelection();
            cell.setSelect(true);
            FilterEntry filterWrap = this.filterManager.createFilterByType(cell.getType());
            // selectedIndex is already updated, but the delegate is told only when a filter could
            // be built.
            if(filterWrap != null){
                this.delegate.cameraFilterViewDidChoose(filterWrap);
            }
        }
    }

    public void bindConfig(FilterLibrary filterEngine){
        // Null input returns at once; otherwise names are read from the filter engine held in
        // AppContext.
        if(filterEngine == null) return;
        this.filterManager = AppContext.instance.filterEngine;

        ArrayList<FilterInfo> config = new ArrayList<FilterInfo>(this.filterManager.getFilterNames().size());

        for (String s : this.filterManager.getFilterNames()) {
            FilterInfo info = this.filterManager.findFilterInfo(s);
            // Names with no FilterInfo are skipped, and an empty result leaves the current model
            // list in place.
            if(info != null){
                config.add(info);
            }
        }

        if(!config.isEmpty()){
           setModelList(config);
        }
    }

    public FilterEntry getfilterWrap() {
        return this.filterManager.createFilterAt(selectedIndex);
    }



    /**
     * 重置所有选中状态
     */
    private void clearSelection() {
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            View childAt = getChildAt(i);
            if (childAt instanceof CameraFilterCell) {
                ((CameraFilterCell) childAt).setSelect(false);
            }
        }
    }

    public void reset() {
        selectedIndex = 0;
        clearSelection();
        // Looks for the child tagged Integer 0 and marks it selected.
        View viewWithTag = findViewWithTag(0);
        if(viewWithTag != null && viewWithTag instanceof CameraFilterCell) {
            ((CameraFilterCell) viewWithTag).setSelect(true);
        }
        setSelection(0);
    }
}
