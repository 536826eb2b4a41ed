/*
 * WebView that renders a print preview page and snapshots it into a bitmap. It uses the
 * application framework as its context, turns off hardware acceleration above SDK 18 and records
 * the display density. Page progress, errors and any URL starting with js-call are passed to a
 * PrintPreviewDelegate, the last through onPrintPreviewFinishLoad. captureSnap(width, height)
 * draws the content into a bitmap of the requested size, scaled by the target width over the
 * density- and ratio-scaled content height.
 */
package com.elderia.android.mvc.view.application.book;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Picture;
import android.os.Build;
import android.util.AttributeSet;
import android.view.ViewGroup;

import com.obdaza.android.mvc.view.widget.LasqueWebView;
import com.elderia.android.app.AppContext;

public class PrintPreviewShotView extends LasqueWebView {

	public PrintPreviewShotView(Context context) {
		super(context);
	}

	public PrintPreviewShotView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PrintPreviewShotView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Display density read in loadView; captureSnap multiplies the content height by it.
	 */
	private float baseScale;

	/**
	 * Width-to-height ratio computed on first use and then kept; 0 means not yet computed.
	 */
	private float cachedRatio;

	private PrintPreviewDelegate delegate;

	/*****************************************************/

	/**
	 * 快照
	 * 
	 * @return
	 */
	@Deprecated
	public Bitmap captureSnap() {
		// 获取全尺寸图像
		Picture captureView = capturePicture();

		// 创建Bitmap
		Bitmap cacheBitmap = null;

		// An empty picture returns null, because Bitmap.createBitmap rejects a zero width or
		// height.
		if (captureView.getHeight() == 0 || captureView.getWidth() == 0)
			return null;

		// RGB_565 stores no alpha and uses two bytes per pixel.
		cacheBitmap = Bitmap.createBitmap(captureView.getWidth(), captureView.getHeight(), Bitmap.Config.RGB_565);

		// 绘制当前视图
		Canvas cacheCanvas = new Canvas(cacheBitmap);

		captureView.draw(cacheCanvas);

		// 返回截屏缓存Bitmap对象
		return cacheBitmap;

	}

	/**
	 * 快照
	 * 
	 * @return
	 */
	@SuppressLint("WrongCall")
	public Bitmap captureSnap(int targetWidth, int targetHeight) {
		// 创建Bitmap
		Bitmap cacheBitmap = null;

		int contentHeight = this.getContentHeight();
		// A zero content height means there is nothing to draw, so no bitmap is made.
		if (contentHeight == 0)
			return null;

		float contentH = (float) contentHeight;
		// The content height is scaled by density and then by the ratio: height 1000, density 2
		// and ratio 0.5 give 1000, and a target width of 500 then gives a canvas scale of 0.5.
		float layoutH = (float) (int) Math.floor(contentH * baseScale);
		layoutH = (float) (int) Math.floor(layoutH * getRatio());

		float ratio = targetWidth / layoutH;

		cacheBitmap = Bitmap.createBitmap(targetWidth, targetHeight, Bitmap.Config.RGB_565);

		Canvas cacheCanvas = new Canvas(cacheBitmap);

		// Scaling the canvas before the direct onDraw call maps the drawing onto the target
		// bitmap; the lint suppression covers that direct call.
		cacheCanvas.scale(ratio, ratio);
		// 绘制当前视图
		this.onDraw(cacheCanvas);

		// 返回截屏缓存Bitmap对象
		return cacheBitmap;
	}

	/**
	 * 获取预览图比例（宽/高）
	 * 
	 * @return
	 */
	public float getRatio() {
		if (cachedRatio == 0) {
			// The measured size is used when both sides are non-zero, otherwise the layout params;
			// 600 by 800 gives 0.75.
			if (this.getWidth() != 0 && this.getHeight() != 0) {
				cachedRatio = (float) this.getWidth() / this.getHeight();
			} else {
				ViewGroup.LayoutParams lp = this.getLayoutParams();
				cachedRatio = (float) lp.width / lp.height;
			}
		}
		return cachedRatio;
	}

	/*****************************************************/

	@Override
	protected void initView() {
		// The context is replaced with the application framework before the superclass
		// initialisation runs.
		context = AppContext.getFramework();
		super.initView();
	}

	@Override
	public void loadView() {
		super.loadView();

		if (Build.VERSION.SDK_INT > 18) {
			this.disableHardwareAccelerated();
		}

		baseScale = context.getDensity();
	}

	@Override
	protected boolean onOverrideUrlLoading(String url) {

		boolean res;

		// A URL starting with js-call is consumed here and not loaded, notifying the delegate if
		// one is set; other URLs go to the superclass.
		if (url != null && url.startsWith("js-call")) {
			if (delegate != null)
				delegate.onPrintPreviewFinishLoad(this);
			res = true;
		} else {
			res = super.onOverrideUrlLoading(url);
		}

		return res;
	}

	@Override
	protected void onPageProgressChanged(int newProgress) {
		super.onPageProgressChanged(newProgress);
		if (delegate != null)
			delegate.onPrintPreviewProgressChanged(this, newProgress);
	}

	@Override
	protected void onPageReceivedError(int errorCode, String description, String failingUrl) {
		super.onPageReceivedError(errorCode, description, failingUrl);
		if (delegate != null)
			delegate.onPrintPreviewError(this);
	}

	/*****************************************************/

	/**
	 * 设置代理
	 * 
	 * @param delegate
	 */
	public void setDelegate(PrintPreviewDelegate delegate) {
		this.delegate = delegate;
	}

	@Override
	public void viewWillDestory() {
		// The delegate is cleared first, so later page callbacks do not reach it during or after
		// teardown.
		this.delegate = null;
		super.viewWillDestory();
	}

	public interface PrintPreviewDelegate {
		/**
		 * 完成加载
		 * 
		 * @param view
		 */
		public void onPrintPreviewFinishLoad(PrintPreviewShotView view);

		/**
		 * 错误
		 * 
		 * @param view
		 */
		public void onPrintPreviewError(PrintPreviewShotView view);

		/**
		 * 进度变化
		 * 
		 * @param view
		 * @param newProgress
		 */
		public void onPrintPreviewProgressChanged(PrintPreviewShotView view, int newProgress);
	}
}
