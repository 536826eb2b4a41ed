/*
 * Shows a camera preview under a capture frame with a moving scan line, hands a QR scanner the
 * preview size and scan area, and reports each decoded result. viewDidLoad measures the laid-out
 * views to size the info area, place the title and derive the scan rect, then creates the scanner
 * with this fragment as callback and opens the camera. The scanner calls back onCameraInited for a
 * surface, onCameraStart to begin the scan-line animation, and onQRCameraReaded for each result.
 * Pause, detach and destroy each stop the animation and release the scanner, while resume restarts
 * both.
 */
package com.elderia.android.mvc.activity.common.camera;

import android.graphics.PointF;
import android.graphics.Rect;
import android.hardware.Camera.Parameters;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.zxing.Result;
import com.obdaza.android.mvc.view.LasqueSurfaceView;
import com.obdaza.android.mvc.view.LasqueViewHelper;
import com.obdaza.android.mvc.view.widget.navigatorbar.LasqueNavigatorBar;
import com.obdaza.android.util.CameraSize;
import com.obdaza.android.util.LogUtil;
import com.obdaza.android.util.camera.CameraBase;
import com.obdaza.android.util.camera.MessageAlert;
import com.obdaza.android.util.camera.QrCameraScanner;
import com.elderia.android.R;
import com.elderia.android.common.mvc.activity.ElderiaFragment;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.animation.ValueAnimator;

public class QRCameraFragment extends ElderiaFragment implements View.OnClickListener, QrCameraScanner.QrCameraCallback
{
	public static final int layoutId = R.layout.common_camera_qr_fragment;

	/**
	 * Scale used to expand the scan rect around the capture view.
	 */
	public static final float Expand_Scope_Multiple = 0.1f;
	/**
	 * Rect of capture
	 */
	private Rect captureRect;

	/**
	 * Camera preview size
	 */
	private CameraSize previewSize;

	/**
	 * Container of camera view
	 */
	private RelativeLayout cameraContainer;

	/**
	 * The scan line in capture view
	 */
	private View scanLine;

	/**
	 * The capture area
	 */
	private View captureView;

	/**
	 * The mask outside the capture area
	 */
	private View maskView;

	/**
	 * Info view
	 */
	private TextView infoLink;

	/**
	 * Info view parent
	 */
	private RelativeLayout infoView;

	/**
	 * QR camera manager
	 */
	private QrCameraScanner cameraManager;

	/**
	 * The QR result Listener
	 */
	protected QRCameraFragmentListener qrCameratListener;

	private TextView titleView;

	/**
	 * Current camera surface view
	 */
	private LasqueSurfaceView surfaceView;

	/**
	 * Width of the scan line, read in viewDidLoad; the animation moves the line vertically by half
	 * this value each way, so it stays 0 when no camera exists.
	 */
	private float scanLineWidth;

	/**
	 * Running scan line animator
	 */
	private ObjectAnimator scanAnimator;

	public QRCameraFragment()
	{
		setRootViewLayoutId(layoutId);
	}

	@Override
	protected void loadView(ViewGroup mainView)
	{
		super.loadView(mainView);
		cameraContainer = (RelativeLayout) getViewById(R.id.cameraView);
		scanLine = (View) getViewById(R.id.scanLine);
		captureView = (View) getViewById(R.id.captureView);
		maskView = (View) getViewById(R.id.maskView);
		maskView.setOnClickListener(this);
		titleView = (TextView) getViewById(R.id.titleView);
		infoView = (RelativeLayout) getViewById(R.id.infoView);
		infoLink = (TextView) getViewById(R.id.infoLink);
		infoLink.setText(null);
	}

	@Override
	protected void navigatorBarLoaded(LasqueNavigatorBar navigatorBar)
	{
		showBackButton(true);
		setTitle(R.string.contact_menu_qr);
	}

	@Override
	protected void viewDidLoad(ViewGroup mainView)
	{
		super.viewDidLoad(mainView);
		// Without a camera, no scanner or scan rect is created, which is why the click and
		// lifecycle paths check cameraManager for null.
		if (context.getCameraCount() == 0)
		{
			LogUtil.logWarning("Unfind any camera hardware in this device.", this);
		}
		else
		{
			Rect displayFrame = LasqueViewHelper.getDisplayFrame(getActivity());
			CameraSize screenSize = context.getScreenSize();
			// Preview is 3:4 in portrait with integer math, e.g. width 1000 gives 1000 / 3 = 333,
			// times 4 = 1332, not 1333.
			previewSize = new CameraSize(screenSize.width, screenSize.width / 3 * 4);

			// Height left below the preview on the visible screen
			int infoHeight = screenSize.height - displayFrame.top - navigatorBarHeight() - previewSize.height;

			// Change info view height.
			RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) infoView.getLayoutParams();
			layoutParams.height = infoHeight;
			infoView.setLayoutParams(layoutParams);

			// Change the top margin of title.
			int topMargin = (previewSize.height - captureView.getHeight()) / 2;
			layoutParams = (RelativeLayout.LayoutParams) titleView.getLayoutParams();
			// Puts the title below the capture frame, with a gap of five scan-line heights.
			layoutParams.topMargin = topMargin + captureView.getHeight() + scanLine.getHeight() * 5;
			titleView.setLayoutParams(layoutParams);

			// Size of expand
			int expandScopeWidth = (int) Math.floor(captureView.getWidth() * Expand_Scope_Multiple);
			int expandScopeHeight = (int) Math.floor(captureView.getHeight() * Expand_Scope_Multiple);

			// Set the rect to set capture frame.
			captureRect = new Rect();
			// Centres the frame horizontally and grows it by 10% of its size on every side, e.g.
			// screen width 1080 and frame width 600 give expand 60, left = 240 - 60 = 180, right =
			// 180 + 600 + 120 = 900.
			captureRect.left = (screenSize.width - captureView.getWidth()) / 2 - expandScopeWidth;
			captureRect.top = topMargin - expandScopeHeight;
			captureRect.right = captureRect.left + captureView.getWidth() + expandScopeWidth * 2;
			captureRect.bottom = captureRect.top + captureView.getHeight() + expandScopeHeight * 2;

			// Update anim scope.
			scanLineWidth = scanLine.getWidth();

			// Open the camera.
			cameraManager = new QrCameraScanner(context);
			cameraManager.setPreviewSize(previewSize);
			cameraManager.setScanRect(captureRect);
			cameraManager.setCallback(this);
			// The size, rect and callback are set before opening, so they are in place when the
			// scanner starts calling back.
			cameraManager.reopenCamera();
		}
	}

	@Override
	public LasqueSurfaceView onCameraInited(CameraSize info)
	{
		// Repeated initialisation reuses the first surface instead of adding another to the
		// container.
		if (surfaceView != null) return surfaceView;
		cameraManager.setFlashMode(Parameters.FLASH_MODE_OFF);
		surfaceView = new LasqueSurfaceView(getActivity());
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);
		surfaceView.setLayoutParams(params);
		// Index 0 puts the surface first among the container's children, so it is drawn behind the
		// frame, mask and scan line.
		cameraContainer.addView(surfaceView, 0);
		return surfaceView;
	}

	@Override
	public void onCameraStart(CameraBase manager)
	{
		startScanAnimation();
	}

	@Override
	public void onClick(View v)
	{
		// Ignores taps that come too quickly after the previous one.
		if (LasqueViewHelper.isFastDoubleClick()) return;
		switch (v.getId())
		{
		case R.id.maskView:
			// A tap on the mask refocuses at point (0.5, 0.5).
			if (cameraManager != null) cameraManager.autoFocus(new PointF(0.5f, 0.5f), false);
			break;
		}
	}

	@Override
	public void onDestroy()
	{
		// Cleared first so that no result reaches the listener once destruction has begun.
		qrCameratListener = null;
		stopScanning();
		super.onDestroy();
	}

	@Override
	public void onDetach()
	{
		stopScanning();
		super.onDetach();
	}

	@Override
	public void onPause()
	{
		stopScanning();
		super.onPause();
	}

	@Override
	public void onQRCameraReaded(Result result)
	{
		MessageAlert.playSound(context, R.raw.qr_voice);
		infoLink.setText(result.getText());
		if (qrCameratListener != null)
		{
			qrCameratListener.onQRCameraFragmentReaded(result, this);
		}
	}

	/**
	 * Stop scanning
	 */
	private void stopScanning()
	{
		// May run several times in one teardown (pause, detach, destroy); the animator is nulled
		// so later calls skip it, while release is called again each time.
		scanLine.clearAnimation();
		if (scanAnimator != null)
		{
			scanAnimator.cancel();
			scanAnimator = null;
		}
		if (cameraManager != null)
		{
			cameraManager.release();
		}
	}

	@Override
	public void onResume()
	{
		super.onResume();
		// Runs even without a camera; with a zero width the line then has no travel.
		startScanAnimation();
		if (!isFragmentPause() && cameraManager != null) cameraManager.reopenCamera();
	}

	/**
	 * Start scan animation
	 */
	private void startScanAnimation()
	{
		// Cancelling the old animator keeps only one running, since both onResume and
		// onCameraStart start it.
		if (scanAnimator != null) scanAnimator.cancel();
		// E.g. a 600-pixel-wide line travels from -300 to 300 in 2 seconds, then reverses,
		// forever.
		ObjectAnimator animator = ObjectAnimator.ofFloat(scanLine, "translationY", -scanLineWidth * 0.5f, scanLineWidth * 0.5f).setDuration(2000);
		scanAnimator = animator;
		animator.setRepeatMode(ValueAnimator.REVERSE);
		animator.setRepeatCount(ValueAnimator.INFINITE);
		animator.setInterpolator(new AccelerateDecelerateInterpolator());
		animator.start();
	}

	/**
	 * Set qr camera activity listener.
	 * 
	 * @param qrCameratListener
	 */
	public void setQrCameratListener(QRCameraFragmentListener qrCameratListener)
	{
		this.qrCameratListener = qrCameratListener;
	}

	/**
	 * Receives each decoded result together with the fragment that read it.
	 */
	public interface QRCameraFragmentListener
	{
		/**
		 * Qr camera readed
		 * 
		 * @param result
		 * @param activity
		 */
		void onQRCameraFragmentReaded(Result result, QRCameraFragment activity);
	}
}
