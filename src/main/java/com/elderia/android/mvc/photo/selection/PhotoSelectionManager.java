package com.elderia.android.mvc.photo.selection;

import com.obdaza.android.mvc.view.LasqueViewHelper;
import com.obdaza.android.util.media.ImageItem;
import com.elderia.android.R;
import com.elderia.android.mvc.view.common.camera.PhotoListGrid;
import com.elderia.android.mvc.view.common.camera.PhotoListMultipleToolbar;
import com.elderia.android.mvc.view.common.camera.PhotoListMultipleToolbarPhoto;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Manages selection between PhotoListGrid's and toolbar PhotoListMultipleToolbarPhotos.
 */
public final class PhotoSelectionManager
        implements PhotoListGrid.PhotoListGridDelegate,
        PhotoListMultipleToolbarPhoto.PhotoListMultipleToolbarPhotoDelegate {

    private ArrayList<ImageItem> selectedImages;

    private PhotoListMultipleToolbar toolbar;

    /** Maps selected PhotoListGrid's by ID */
    private final Map<Long, PhotoListGrid> gridsById = Collections
            .synchronizedMap(new HashMap<Long, PhotoListGrid>());

    /** Maps selected PhotoListMultipleToolbarPhoto's by ID */
    private final HashMap<Long, PhotoListMultipleToolbarPhoto> toolbarPhotosById = new HashMap<Long, PhotoListMultipleToolbarPhoto>();

    /**
     * Init with selected images list and toolbar
     */
    public PhotoSelectionManager(ArrayList<ImageItem> selected, PhotoListMultipleToolbar tb) {
        selectedImages = selected;
        toolbar = tb;
    }

    /** Deselect and unregister grid */
    private boolean deselectGrid(long id) {
        boolean deselected = false;

        PhotoListGrid gridSelected = gridsById.remove(id);
        if (gridSelected != null) {
            gridSelected.selectedWithAnima(-1);
            deselected = true;
        }

        return deselected;
    }

    /**
     * Toggles the selection of a PhotoListGrid
     */
    @Override
    public final void onPhotoListGridSelected(PhotoListGrid grid) {
        if (grid.getIsSelected()) {
            if (grid != null && grid.getImageInfo() != null) {
                long id = grid.getImageInfo().id;

                // Deselect grid
                if (!deselectGrid(id)) {
                    gridsById.remove(id);
                    grid.selectedWithAnima(-1);
                }
            }

            // Deselect the matching photo in the toolbar
            ImageItem imageItem = grid.getImageInfo();
            final PhotoListMultipleToolbarPhoto toolbarSelected = imageItem == null ? null
                    : toolbarPhotosById.get(imageItem.id);
            onToolbarPhotoSelected(toolbarSelected);

        } else if (this.selectedImages.size() >= 9) {
            // Too many photos selected
            LasqueViewHelper.toast(toolbar.getContext(), R.string.photolist_multiple_max);

        } else if (grid != null && grid.getImageInfo() != null) {
            // Select the photo
            this.selectedImages.add(grid.getImageInfo());
            grid.selectedWithAnima(this.selectedImages.size());
            register(grid);

            // Add photo to toolbar list
            this.toolbar.addSelected(grid.getImageInfo());
        }
    }

    /**
     * Deselects a toolbar photo
     */
    @Override
    public final void onToolbarPhotoSelected(PhotoListMultipleToolbarPhoto multipleToolbarPhoto) {
        if (multipleToolbarPhoto == null || multipleToolbarPhoto.getImageInfo() == null) return;

        // Deselect toolbar image
        final ImageItem image = multipleToolbarPhoto.getImageInfo();
        if (this.selectedImages.remove(image)) {
            // Remove registered photo
            final long removeID = image.id;
            this.toolbarPhotosById.remove(removeID);

            // Remove from toolbar
            this.toolbar.removeSelected(multipleToolbarPhoto);

            // Update selected grid
            this.deselectGrid(removeID);
        }
    }

    /** Registers photo image item as being selected */
    @Override
    public final void register(PhotoListGrid grid) {
        if (grid == null || grid.getImageInfo() == null) return;

        // Map photo by ID
        this.gridsById.put(grid.getImageInfo().id, grid);

    }

    /** Registers photo item being shown in toolbar */
    @Override
    public final void register(PhotoListMultipleToolbarPhoto photo) {
        if (photo == null || photo.getImageInfo() == null) return;
        this.toolbarPhotosById.put(photo.getImageInfo().id, photo);
    }

    /** Unregisters photo as being selected */
    @Override
    public final void unregister(PhotoListGrid grid) {
        if (grid != null && grid.getImageInfo() != null) this.gridsById.remove(grid.getImageInfo().id);
    }
}
