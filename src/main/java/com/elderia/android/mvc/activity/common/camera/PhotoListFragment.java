/*
 * Lists the photos of one album bucket in a grid and passes a single tapped photo to actionSelect.
 * albumInfo must be set before loadView, which reads its bucketId to load the
 * ConversationGroupService. viewDidLoad then binds the list view with the grid delegate and the
 * service and reloads it. Subclasses override getGridDelegate and bindTableListView to change how
 * selection works.
 */
package com.elderia.android.mvc.activity.common.camera;

import android.view.ViewGroup;

import com.obdaza.android.mvc.view.widget.navigatorbar.LasqueNavigatorBar;
import com.obdaza.android.util.media.AlbumBucket;
import com.obdaza.android.util.media.ImageItem;
import com.obdaza.android.util.media.PhotoQuery;
import com.elderia.android.R;
import com.elderia.android.mvc.view.common.camera.PhotoListGrid;
import com.elderia.android.mvc.view.common.camera.PhotoListView;
import com.elderia.android.service.account.ConversationGroupService;

import java.util.ArrayList;

public class PhotoListFragment extends CameraBaseFragment
        implements PhotoListGrid.PhotoListGridDelegate {
    /** ID */
    public static final int layoutId = R.layout.common_camera_photo_list_fragment;

    public AlbumBucket albumInfo;

    protected PhotoListView tableListView;

    protected ConversationGroupService mService;

    /**
     * The delegate and service are set before viewDidLoad and reloadData, so the first load
     * already uses them.
     */
    protected void bindTableListView() {
        tableListView.setGridDelegate(getGridDelegate());
        tableListView.setService(mService);
        tableListView.viewDidLoad();
        tableListView.reloadData();
    }

    protected PhotoListGrid.PhotoListGridDelegate getGridDelegate() {
        return this;
    }

    protected ArrayList<ImageItem> getImageInfos() {
        // Queries the photos of albumInfo's bucket, so albumInfo must be non-null.
        return PhotoQuery.queryPhotos(getActivity(), albumInfo.bucketId, false);
    }

    @Override
    protected void loadView(ViewGroup contentView) {
        super.loadView(contentView);
        mService = new ConversationGroupService();
        // albumInfo is read here without a null check, so it must be assigned before the view
        // loads.
        mService.loadGroups(albumInfo.bucketId);
        tableListView = (PhotoListView) getViewById(R.id.tableListView);
        tableListView.setTotalFooterFormater(getResString(R.string.photolist_num_text), false);
    }

    @Override
    protected void navigatorBarLoaded(LasqueNavigatorBar navBar) {
        if (albumInfo != null)
            setTitle(albumInfo.bucketName);
        setNavRightButton(R.string.cancel);
    }

    @Override
    public void navigatorBarRightAction(LasqueNavigatorBar.NavigatorBarButtonInterface navButton) {
        // The right button, labelled cancel, runs the cancel action.
        navigatorBarCancelAction(navButton);
    }

    public PhotoListFragment() {
        // A subclass can replace this layout id in onCreateView before the view is created.
        setRootViewLayoutId(layoutId);
    }

    @Override
    public void onPhotoListGridSelected(PhotoListGrid photoListGrid) {
        // Single selection: the tapped grid's image goes straight to actionSelect.
        actionSelect(photoListGrid.getImageInfo());
    }

    @Override
    public void register(PhotoListGrid photoListGrid) {
    }

    @Override
    public void unregister(PhotoListGrid photoListGrid) {
    }

    @Override
    protected void viewDidLoad(ViewGroup viewGroup) {
        super.viewDidLoad(viewGroup);
        bindTableListView();
    }

}
