/*
 * A multi-select version of the photo list. A PhotoSelectionManager over the shared selectedList
 * receives grid taps instead of this fragment, and a toolbar reports when selection is finished.
 * viewDidLoad must create the manager before calling super.viewDidLoad, because bindTableListView
 * reads it through getGridDelegate. onMultipleSelected passes the photos to selectedDelegate when
 * one is set, then closes the activity.
 */
package com.elderia.android.mvc.activity.common.camera;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obdaza.android.util.media.ImageItem;
import com.elderia.android.R;
import com.elderia.android.mvc.photo.selection.PhotoSelectionManager;
import com.elderia.android.mvc.view.common.camera.PhotoListGrid;
import com.elderia.android.mvc.view.common.camera.PhotoListMultipleToolbar;

import java.util.ArrayList;

public class PhotoListMultipleFragment extends PhotoListFragment
        implements PhotoListMultipleToolbar.PhotoListMultipleToolbarDelegate {
    /** ID */
    public static final int layoutId = R.layout.common_camera_photo_list_multiple_fragment;

    private PhotoListMultipleToolbar toolbar;
    private PhotoSelectionManager selectionManager;

    @Override
    protected void bindTableListView() {
        // The selected list is given to the list view before the parent binds and reloads it, so
        // already-selected photos show as selected on the first load.
        tableListView.setSelectedList(selectedList);
        super.bindTableListView();
    }

    @Override
    protected PhotoListGrid.PhotoListGridDelegate getGridDelegate() {
        return selectionManager;
    }

    @Override
    protected void loadView(ViewGroup contentView) {
        super.loadView(contentView);
        toolbar = (PhotoListMultipleToolbar) getViewById(R.id.toolbar);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Replaces the layout id set by the PhotoListFragment constructor.
        setRootViewLayoutId(layoutId);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onMultipleSelected(ArrayList<ImageItem> photos) {
        if (selectedDelegate != null)
            selectedDelegate.onSelectedPhotos(photos);
        dismissActivityWithAnim();
    }

    @Override
    protected void viewDidLoad(ViewGroup viewGroup) {
        // Must come before super.viewDidLoad, which binds the list with getGridDelegate and would
        // otherwise get a null manager.
        selectionManager = new PhotoSelectionManager(selectedList, toolbar);
        super.viewDidLoad(viewGroup);
        // The toolbar is wired to this fragment, the manager and the shared list only after the
        // grid is bound.
        toolbar.setCompletedDelegate(this);
        toolbar.setPhotoDelegate(selectionManager);
        toolbar.setSelectedList(selectedList);
        toolbar.bindToolBarData();
    }

}
