/*
 * Shows a captured photo read from a file, lets the user preview filters, and saves it.
 * setTempFile or setInputImageInfo must be called before the view loads; viewDidLoad then decodes
 * the file at screen size into originalBitmap. Each filter choice runs on a background AsyncTask
 * against originalBitmap, so filters never stack. Saving queues inputImageInfo, with the chosen
 * filter, on the shared AblumSaver, and its completion callback passes the saved source to
 * actionSelect. Going back or destroying the view drops both bitmap references, deletes the file
 * and clears inputImageInfo.
 */
package com.elderia.android.mvc.activity.common.camera;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.obdaza.android.gpuimage.FilterEntry;
import com.obdaza.android.gpuimage.FilterImageProcessor;
import com.obdaza.android.mvc.view.LasqueViewHelper;
import com.obdaza.android.mvc.view.widget.LasqueProgressHub;
import com.obdaza.android.mvc.view.widget.navigatorbar.LasqueNavigatorBar;
import com.obdaza.android.util.CameraSize;
import com.obdaza.android.util.camera.CameraBase;
import com.obdaza.android.util.image.AblumSaver;
import com.obdaza.android.util.image.BitmapHelper;
import com.elderia.android.R;
import com.elderia.android.app.AppContext;
import com.elderia.android.mvc.view.common.camera.CameraFilterView;

import java.io.File;

public class CameraPhotoPreviewFragment extends CameraBaseFragment implements
        View.OnClickListener, AblumSaver.SaverListener, CameraFilterView.CameraFilterViewDelegate {
    public static final int layoutId = R.layout.common_camera_photo_preview_fragment;

    private ImageView previewImage;
    private Bitmap originalBitmap;
    private Bitmap previewBitmap;
    private CameraFilterView filterView;
    private ImageView backButton;
    private ImageView saveButton;
    private RelativeLayout toolbarLayout;

    /**
     * Holds the photo file; when null, viewDidLoad shows nothing and the save button does nothing.
     */
    private CameraBase.CameraResult inputImageInfo;

    @Override
    public void cameraFilterViewDidChoose(FilterEntry entry) {
        if (entry == null)
            return;

        // previewBitmap is cleared before processing, and originalBitmap is passed as input, so
        // each filter starts from the unfiltered photo.
        Bitmap bitmapTemp = previewBitmap;
        previewBitmap = null;

        // This hub is dismissed in AsyncProcessFilter.onPostExecute.
        hubShow(R.string.camera_photo_choose_loading);
        new AsyncProcessFilter(entry).execute(originalBitmap);
    }

    @Override
    protected void loadView(ViewGroup contentView) {
        super.loadView(contentView);

        previewImage = (ImageView) getViewById(R.id.filterPreview);
        filterView = (CameraFilterView) getViewById(R.id.filterListView);
        filterView.bindConfig(AppContext.instance.filterEngine);
        backButton = (ImageView) getViewById(R.id.camareBackButton);
        backButton.setOnClickListener(this);
        saveButton = (ImageView) getViewById(R.id.cameraSaveButton);
        saveButton.setOnClickListener(this);
        toolbarLayout = (RelativeLayout) getViewById(R.id.camera_tool_bar);
    }

    @Override
    public void navigatorBarBackAction(LasqueNavigatorBar.NavigatorBarButtonInterface navButton) {
        onBack();
        super.navigatorBarBackAction(navButton);
    }

    @Override
    public void onAblumSaverCompleted(CameraBase.CameraResult cameraResult, int total) {
        // A null result or a null source shows a failure title; on success, the bitmaps are
        // dropped before the source is handed to actionSelect.
        if (cameraResult == null || cameraResult.source == null) {
            LasqueProgressHub.setTitle(R.string.camera_photo_save_failed, 1000L);
        } else {
            getActionTypeOrdinals();
            actionSelect(cameraResult.source);
        }
    }

    @Override
    public boolean onBack() {
        super.onBack();
        getActionTypeOrdinals();
        // onDestroyView also calls onBack, so the file is deleted whether the user leaves by back
        // or the view is destroyed; clearing inputImageInfo makes later calls skip the delete.
        if (inputImageInfo != null && inputImageInfo.file != null && inputImageInfo.file.exists())
            inputImageInfo.file.delete();
        inputImageInfo = null;
        return true;
    }

    @Override
    public void onClick(View v) {
        // Taps that come too quickly after the previous one are ignored.
        if (LasqueViewHelper.isFastDoubleClick()) {
            return;
        }
        switch (v.getId()) {
            case R.id.camareBackButton:
                navigatorBarBackAction(null);
                break;
            case R.id.cameraSaveButton:
                if (inputImageInfo != null) {
                    hubShow(R.string.camera_photo_save_loading);
                    // The filter is read from filterView at save time and goes to AblumSaver with
                    // the file; previewBitmap is not passed to the saver.
                    inputImageInfo.filter = filterView.getfilterWrap();
                    AblumSaver.getInstance().enqueue(inputImageInfo);
                }
            default:
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setRootViewLayoutId(layoutId);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        onBack();
        // Removes the listener that viewDidLoad added.
        AblumSaver.getInstance().removeListener(this);
        super.onDestroyView();
    }

    public void setInputImageInfo(CameraBase.CameraResult inputImageInfo) {
        this.inputImageInfo = inputImageInfo;
    }

    public void setTempFile(File file) {
        // A null file is ignored, leaving any earlier inputImageInfo in place.
        if (file != null) {
            CameraBase.CameraResult result = new CameraBase.CameraResult();
            result.file = file;
            setInputImageInfo(result);
        }
    }

    @Override
    protected void viewDidLoad(ViewGroup viewGroup) {
        if (inputImageInfo == null)
            return;

        CameraSize size = context.getScreenSize();
        // The file is decoded at a size based on the screen size; if decoding fails, the method
        // returns before the listener and filter list are set up.
        originalBitmap = BitmapHelper.decodeFile(inputImageInfo.file, size, 0, false);
        if (originalBitmap == null)
            return;

        // Both ratios are scaled by 10 and truncated, so they are compared to one decimal: a
        // 3000x4000 bitmap gives floor(0.75 * 10) = 7.
        int previewSize = (int) Math.floor(size.getAspectRatio() * 10f);
        int bitmapSize = (int) Math.floor((float) originalBitmap.getWidth()
                / originalBitmap.getHeight() * 10f);
        if (previewSize != bitmapSize) {
            // When the ratios differ, the preview height becomes the screen height minus the
            // heights of the filter list and the toolbar.
            int screenHeight = size.height;
            screenHeight -= filterView.getHeight();
            screenHeight -= toolbarLayout.getHeight();
            ViewGroup.LayoutParams params = previewImage.getLayoutParams();
            params.height = screenHeight;
            previewImage.setLayoutParams(params);
        }

        previewImage.setImageBitmap(originalBitmap);
        filterView.viewDidLoad();
        filterView.delegate = this;
        filterView.reloadData();
        AblumSaver.getInstance().addListener(this);
        LasqueProgressHub.dismiss();
    }

    /**
     * Drops the fragment's references to both bitmaps; the local variable is not used afterwards.
     */
    private void getActionTypeOrdinals() {
        Bitmap bitmap = previewBitmap;
        previewBitmap = null;

        bitmap = originalBitmap;
        originalBitmap = null;
    }

    class AsyncProcessFilter extends AsyncTask<Bitmap, Void, Bitmap> {
        private FilterEntry entry;

        public AsyncProcessFilter(FilterEntry filterEntry) {
            entry = filterEntry;
        }

        @Override
        protected Bitmap doInBackground(Bitmap... params) {
            // A new processor is built for each run, applying the entry's filter to params[0],
            // which is the originalBitmap passed in by execute.
            FilterImageProcessor processor = new FilterImageProcessor(context);
            processor.setFilter(entry.getFilter());
            return processor.getBitmapWithFilterApplied(params[0]);
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            super.onPostExecute(result);
            // Closes the loading hub before the filtered bitmap becomes both the preview and
            // previewBitmap.
            LasqueProgressHub.dismiss(true);
            previewBitmap = result;
            previewImage.setImageBitmap(result);
        }
    }
}
