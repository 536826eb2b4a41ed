/*
 * Drives a still-photo capture screen: it looks up the camera, toolbar, bottom bar and shutter
 * views, registers itself as delegate for each, and lets a PhotoCamera report back through
 * listener callbacks. Control runs from viewDidLoad, which opens the camera, to onCameraInited,
 * which sizes the preview surface, and on to onCameraStart, which sets the shutter overlay's
 * state. When picture bytes arrive in onPictureSaved, a background task decodes, rotates and
 * optionally mirrors them, writes the result to a file and pushes a CameraPhotoPreviewFragment
 * holding it. The camera is released on pause, detach, destroy and cancel, and reopened on resume.
 */
package com.elderia.android.mvc.activity.common.camera;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.obdaza.android.mvc.view.LasqueSurfaceView;
import com.obdaza.android.mvc.view.widget.LasqueProgressHub;
import com.obdaza.android.util.BytesUtil;
import com.obdaza.android.util.CameraSize;
import com.obdaza.android.util.LogUtil;
import com.obdaza.android.util.camera.CameraBase;
import com.obdaza.android.util.camera.PhotoCamera;
import com.obdaza.android.util.camera.ScreenRotation;
import com.obdaza.android.util.image.BitmapHelper;
import com.obdaza.android.util.task.AsyncTaskHandler;
import com.elderia.android.R;
import com.elderia.android.mvc.view.common.camera.CameraBottomView;
import com.elderia.android.mvc.view.common.camera.CameraShutterView;
import com.elderia.android.mvc.view.common.camera.CameraToolbar;
import com.elderia.android.mvc.view.common.camera.CameraView;
import com.elderia.android.mvc.view.common.camera.FlashType;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.ByteArrayInputStream;
import java.io.File;

/**
 * 呼叫摄像头界面
 */
public class CameraFragment extends CameraBaseFragment implements PhotoCamera.Listener,
        CameraBottomView.CameraBottomViewDelegate, CameraShutterView.CameraShutterViewDelegate,
        CameraToolbar.CameraToolbarDelegate, CameraView.OnCameraViewClickListener,
        CameraView.OnCameraViewLongPressListener, CameraView.OnCameraViewTouchDownListener {
    /** ID */
    public static final int layoutId = R.layout.common_camera_fragment;

    private CameraView cameraView;
    private CameraBottomView bottomView;
    /**
     * Stays null on a device with no camera, because viewDidLoad returns before creating it;
     * onResume and getActionTypeOrdinals check for null before using it.
     */
    PhotoCamera cameraManager;
    CameraToolbar toolbar;
    private CameraShutterView shutterView;

    @Override
    protected void loadView(ViewGroup contentView) {
        super.loadView(contentView);
        // Empties the image loader's in-memory bitmap cache when the capture view is built.
        ImageLoader.getInstance().clearMemoryCache();
        cameraView = (CameraView) getViewById(R.id.cameraView);
        bottomView = (CameraBottomView) getViewById(R.id.bottom_bar);
        toolbar = (CameraToolbar) getViewById(R.id.cameraToolbar);
        shutterView =
                (CameraShutterView) getViewById(R.id.shutterView);
        // Any touch-down on the root closes the toolbar popup; the listener returns false, so the
        // touch still reaches child views.
        getRootView().setOnTouchListener(touchListener);
    }

    @Override
    protected void viewDidLoad(ViewGroup viewGroup) {
        // With no camera, the toolbar is hidden and no delegates, PhotoCamera or orientation
        // listener are set up.
        if (context.getCameraCount() == 0) {
            LogUtil.logWarning("Unfind any camera hardware in this device.", this);
            toolbar.showView(false);
            return;
        }

        toolbar.viewDidLoad();
        bottomView.setDelegate(this);
        toolbar.setDelegate(this);
        shutterView.setDelegate(this);
        cameraManager = new PhotoCamera(context);
        cameraManager.setListener(this);
        cameraView.setTouchListener(this, this);
        cameraView.setTouchDownListener(this);
        // The orientation listener is added before reopenCamera, and the camera later answers
        // through onCameraInited and onCameraStart.
        addOrientationListener();
        cameraManager.reopenCamera();

    }


    @Override
    public void onAutoFocused(PhotoCamera camera, boolean isFocused) {
        // A failed focus dismisses the progress hub shown by onWillCapture before showing the
        // toast.
        cameraView.setFoucsState(isFocused);
        if (!isFocused) {
            LasqueProgressHub.dismiss();
            context.showToast(R.string.camera_focus_failed);
        }
    }

    @Override
    public void onCameraFocusReset(PhotoCamera camera, PointF point) {
        cameraView.focuseNeedRest(point);
    }

    @Override
    public LasqueSurfaceView onCameraInited(CameraSize size) {
        LogUtil.logInfo("onCameraInited: %s | %s", size.width, size.height);
        // The toolbar is updated with the camera's supported features, and the flash mode it
        // currently shows is applied before the preview surface is returned.
        toolbar.setStatus(cameraManager.isSupported());
        cameraManager.setFlashMode(toolbar.getFlashModel());
        // The returned surface is sized from the preview size and the bottom bar's height.
        return cameraView.resetWithSize(size, bottomView.getHeight());
    }

    @Override
    public void onCameraShutterAminEnd(boolean isOpen) {
        // The camera switch waits until the shutter animation started by onSwitchPosition ends
        // with isOpen true.
        if (isOpen) {
            cameraManager.switchCamera();
        }
    }

    @Override
    public void onCameraStart(PhotoCamera camera) {
        shutterView.setOpenState(false, true);
    }

    @Override
    public boolean onCameraViewClick(PointF point) {
        return cameraManager.autoFocus(point, false);
    }

    @Override
    public boolean onCameraViewLongPress(PointF point) {
        // A long press passes true, the same flag onCaptureAction uses, while a tap passes false.
        return cameraManager.autoFocus(point, true);
    }

    @Override
    public void onCameraViewTouchDown(MotionEvent e) {
        toolbar.hiddenPop();
    }

    @Override
    public void onCancelCameraAction(int type) {
        cameraManager.release();
        dismissActivityWithAnim();
    }

    @Override
    public void onCaptureAction(int type) {
        toolbar.hiddenPop();
        // autoFocus is called with a null point only when releaseCamera returns false.
        if (!cameraManager.releaseCamera()) {
            cameraManager.autoFocus(null, true);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // fromCapture and the layout id are both set before super.onCreateView runs.
        fromCapture = true;
        setRootViewLayoutId(layoutId);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroy() {
        // Releases the camera; this is null-safe, so it also works when no camera was found.
        getActionTypeOrdinals();
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        getActionTypeOrdinals();
        super.onDetach();
    }

    @Override
    public void onFlashModelChanged(FlashType flashType) {
        cameraManager.setFlashMode(flashType.getParamType());
    }

    @Override
    public void onOrientationChanged(ScreenRotation rotation) {
        cameraManager.cameraId = rotation.getCenter();
        bottomView.orienView(rotation);
    }

    @Override
    public void onPause() {
        getActionTypeOrdinals();
        super.onPause();
    }

    @Override
    public void onPictureSaved(final PhotoCamera camera, final byte[] data, final CameraBase.CameraResult result) {
        // The preview is frozen while the background task runs; on failure, onTaskCompleted calls
        // reopenCamera to restart it.
        camera.getCamera().stopPreview();
        new AsyncTaskHandler() {
            private File _file;

            @Override
            public void onTaskCompleted() {
                // _file stays null when data is null, when decoding fails, or when toFile returns
                // null.
                if (_file == null) {
                    LasqueProgressHub.setTitle(R.string.photo_edit_failed, 1000L);
                    LogUtil.logWarning("picture saved failed!", CameraFragment.this);
                    cameraManager.reopenCamera();
                    return;
                }
                CameraPhotoPreviewFragment fragment = new CameraPhotoPreviewFragment();
                fragment.setTempFile(_file);
                pushFragment(fragment);
            }

            @Override
            public void onTaskRunning() {
                float[] flipValues = null;
                // The front-facing flag selects a horizontal mirror, and the autoFocused flag
                // selects a vertical flip.
                int rotation = result.rotation;
                boolean flipHorizontal = result.frontFacing;
                boolean flipVertical = result.autoFocused;
                Bitmap bitmap;
                if (data == null) {
                    bitmap = null;
                } else {
                    Bitmap decoded = BitmapFactory.decodeStream(new ByteArrayInputStream(data), null, BitmapHelper.createOptions());
                    if (decoded == null) {
                        bitmap = null;
                    } else {
                        int width = decoded.getWidth();
                        int height = decoded.getHeight();
                        Matrix matrix = new Matrix();
                        // Bitmap.createBitmap maps the source rectangle through this matrix and
                        // shifts the result into positive bounds, so a 4000x3000 decode rotated by
                        // 90 comes out 3000x4000.
                        matrix.setRotate(rotation);
                        // mirror the picture after rotating it when the capture asks for it
                        if (flipHorizontal || flipVertical) {
                            Matrix flipMatrix = new Matrix();
                            if (flipHorizontal && flipVertical) {
                                // The values form a row-major 3x3 affine matrix; setValues
                                // replaces whatever flipMatrix held, and this array negates both x
                                // and y.
                                flipValues = new float[]{-1.0F, 0.0F, 0.0F, 0.0F, -1.0F, 0.0F, 0.0F, 0.0F, 1.0F};
                            } else if (flipHorizontal) {
                                flipValues = new float[]{-1.0F, 0.0F, 0.0F, 0.0F, 1.0F, 0.0F, 0.0F, 0.0F, 1.0F};
                            } else if (flipVertical) {
                                flipValues = new float[]{1.0F, 0.0F, 0.0F, 0.0F, -1.0F, 0.0F, 0.0F, 0.0F, 1.0F};
                                flipMatrix.preScale(1.0F, -1.0F);
                            }
                            if (flipValues != null) {
                                flipMatrix.setValues(flipValues);
                            }
                            matrix.postConcat(flipMatrix);
                        }
                        // The full decoded area is transformed, and the final true enables
                        // bilinear filtering.
                        bitmap = Bitmap.createBitmap(decoded, 0, 0, width, height, matrix, true);
                    }
                }
                if (bitmap != null) {
                    // The bitmap is compressed at quality 100 before the bytes are written to a
                    // file.
                    _file = BytesUtil.toFile(BitmapHelper.compress(bitmap, 100));
                }
            }

        }.startThread();
    }


    @Override
    public void onResume() {
        super.onResume();
        if (isFragmentPause()) {
            return;
        }

        // With no camera, onResume does nothing beyond the base class.
        if (cameraManager != null) {
            shutterView.setOpenState(true, false);
            cameraManager.reopenCamera();
        }
    }

    @Override
    public void onSwitchPosition() {
        // Switch requests are ignored until the camera has started.
        if (cameraManager.isStarted()) {
            shutterView.setOpenState(true, true);
        }
    }

    @Override
    public void onWillCapture(PhotoCamera camera) {
        // The hub is shown only when none exists, so repeated capture callbacks do not stack
        // progress views.
        if (!LasqueProgressHub.existHub())
            LasqueProgressHub.showInView(activity, R.string.camera_action_ing);
    }

    /**
     * Releases the camera only if it was created; called from onPause, onDetach and onDestroy.
     */
    private void getActionTypeOrdinals() {
        if (cameraManager != null)
            cameraManager.release();
    }

    private View.OnTouchListener touchListener = new View.OnTouchListener() {

        @Override
        public boolean onTouch(View view, MotionEvent event) {
            if (event != null
                    && event.getAction() == MotionEvent.ACTION_DOWN) {
                toolbar.hiddenPop();
            }
            return false;
        }
    };
}
