package com.elderia.android.mvc.activity.common.camera;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.obdaza.android.gpuimage.m;
import com.obdaza.android.gpuimage.n;
import com.obdaza.android.mvc.view.LasqueViewHelper;
import com.obdaza.android.mvc.view.widget.LasqueProgressHub;
import com.obdaza.android.mvc.view.widget.navigatorbar.LasqueNavigatorBar;
import com.obdaza.android.util.camera.g;
import com.obdaza.android.util.image.a;
import com.obdaza.android.util.image.f;
import com.elderia.android.R;
import com.elderia.android.app.AppContext;
import com.elderia.android.mvc.view.common.camera.CameraFilterView;

import java.io.File;

public class CameraPhotoPreviewFragment extends CameraBaseFragment implements
        View.OnClickListener, a.a_2, CameraFilterView.CameraFilterViewDelegate {
    public static final int layoutId = R.layout.common_camera_photo_preview_fragment;

    private ImageView previewImage;
    private Bitmap originalBitmap;
    private Bitmap previewBitmap;
    private CameraFilterView filterView;
    private ImageView backButton;
    private ImageView saveButton;
    private RelativeLayout toolbarLayout;

    private g.a inputImageInfo;

    @Override
    public void cameraFilterViewDidChoose(m entry) {
        if (entry == null)
            return;

        Bitmap bitmapTemp = previewBitmap;
        previewBitmap = null;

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
    public void onAblumSaverCompleted(g.a cameraResult, int total) {
        if (cameraResult == null || cameraResult.g == null) {
            LasqueProgressHub.setTitle(R.string.camera_photo_save_failed, 1000L);
        } else {
            getActionTypeOrdinals();
            actionSelect(cameraResult.g);
        }
    }

    @Override
    public boolean onBack() {
        super.onBack();
        getActionTypeOrdinals();
        if (inputImageInfo != null && inputImageInfo.d != null && inputImageInfo.d.exists())
            inputImageInfo.d.delete();
        inputImageInfo = null;
        return true;
    }

    @Override
    public void onClick(View v) {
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
                    inputImageInfo.e = filterView.getfilterWrap();
                    a.a().a(inputImageInfo);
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
        a.a().b(this);
        super.onDestroyView();
    }

    public void setInputImageInfo(g.a inputImageInfo) {
        this.inputImageInfo = inputImageInfo;
    }

    public void setTempFile(File file) {
        if (file != null) {
            g.a result = new g.a();
            result.d = file;
            setInputImageInfo(result);
        }
    }

    @Override
    protected void viewDidLoad(ViewGroup viewGroup) {
        if (inputImageInfo == null)
            return;

        com.obdaza.android.util.m size = context.j();
        originalBitmap = f.a(inputImageInfo.d, size, 0, false);
        if (originalBitmap == null)
            return;

        int previewSize = (int) Math.floor(size.a() * 10f);
        int bitmapSize = (int) Math.floor((float) originalBitmap.getWidth()
                / originalBitmap.getHeight() * 10f);
        if (previewSize != bitmapSize) {
            int screenHeight = size.b;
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
        a.a().a(this);
        LasqueProgressHub.dismiss();
    }

    private void getActionTypeOrdinals() {
        Bitmap bitmap = previewBitmap;
        previewBitmap = null;

        bitmap = originalBitmap;
        originalBitmap = null;
    }

    class AsyncProcessFilter extends AsyncTask<Bitmap, Void, Bitmap> {
        private m entry;

        public AsyncProcessFilter(m filterEntry) {
            entry = filterEntry;
        }

        @Override
        protected Bitmap doInBackground(Bitmap... params) {
            n processor = new n(context);
            processor.setFilter(entry.b());
            return processor.getBitmapWithFilterApplied(params[0]);
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            super.onPostExecute(result);
            LasqueProgressHub.dismiss(true);
            previewBitmap = result;
            previewImage.setImageBitmap(result);
        }
    }
}
