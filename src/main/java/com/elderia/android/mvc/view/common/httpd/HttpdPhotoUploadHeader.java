/*
 * A header panel for the photo upload server that shows the connection state, the address to
 * browse to, progress for the current upload and a count of finished uploads. The UploadListener
 * callbacks drive it: onHttpdWillUpload resets the bar, onHttpdUploading updates it,
 * onHttpdSavedPhoto names the saved photo, onHttpdUploaded slides the bar away and adds to the
 * total, and onHttpdConnected resizes the connect panel. loadView must run first, because it
 * caches the views, the panel height and the format strings that every callback reads.
 */
package com.elderia.android.mvc.view.common.httpd;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obdaza.android.mvc.view.LasqueViewHelper;
import com.obdaza.android.mvc.view.widget.LasqueProgressBar;
import com.obdaza.android.mvc.view.widget.button.LasqueButton;
import com.obdaza.android.util.anim.AnimationInterpolator;
import com.obdaza.android.util.anim.ResizeHeightAnimation;
import com.obdaza.android.util.media.ImageItem;
import com.obdaza.android.util.text.StringEncoder;
import com.elderia.android.R;
import com.elderia.android.httpd.UploadProgressHandler;
import com.elderia.android.mvc.view.ElderiaLinearLayout;
import com.elderia.android.service.web.WebService;
import com.nineoldandroids.view.ViewHelper;
import com.nineoldandroids.view.ViewPropertyAnimator;

public class HttpdPhotoUploadHeader extends ElderiaLinearLayout implements View.OnClickListener,UploadProgressHandler.UploadListener
{
	public static final int layoutId = R.layout.mvc_view_common_httpd_photo_upload_view;
	/**
	 * The connect panel's layout height, read in loadView; it is the full height when disconnected
	 * and is halved when connected.
	 */
	private int connectHeight;
	private String stateConnectText;
	private String prepareFormat;
	private String loadingFormat;
	private String savedFormat;
	private String loadedFormat;
	
	/**
	 * A running total over every onHttpdUploaded call; nothing in this class resets it, so it
	 * grows for the life of the view.
	 */
	private int uploadedCount;
	
	private RelativeLayout connectView;
	private ImageView stateImage;
	private TextView stateTitle;
	private TextView ipInfo;
	private TextView uploadInfo;
	private LasqueButton openAlbumButton;
	
	private RelativeLayout progressView;
	private LasqueProgressBar progressBar;
	private TextView progressInfo;
	private TextView uploadTotal;
	
	private HttpdPhotoUploadHeaderDelegate delegate;
	
	
	public HttpdPhotoUploadHeader(Context context)
	{
		super(context);
	}

	public HttpdPhotoUploadHeader(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public HttpdPhotoUploadHeader(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}
	
	
	/**
	 * Showing resets the text and bar to zero and puts the panel back in place; hiding slides it
	 * right by its own current width over 240 ms, which moves it fully out of its bounds.
	 */
	private void toggleProgressView(boolean show)
	{
		if(show)
		{
			showViewIn(progressInfo, true);
			progressInfo.setText("0%");
			progressBar.setProgress(0);
			ViewHelper.setTranslationX(progressView, 0);
		}
		else
		{
			int width = progressView.getWidth();
			showViewIn(progressInfo, false);
			ViewPropertyAnimator.animate(progressView).translationX(width).setDuration(240).setInterpolator(new AnimationInterpolator());
		}
	}
	
	@Override
	public void loadView()
	{
		super.loadView();
		connectView = (RelativeLayout)getViewById(R.id.connectView);
		stateImage = (ImageView)getViewById(R.id.stateImageView);
		stateTitle = (TextView)getViewById(R.id.stateTitle);
		ipInfo = (TextView)getViewById(R.id.ipInfoView);
		uploadInfo = (TextView)getViewById(R.id.uploadInfo);
		openAlbumButton = (LasqueButton)getViewById(R.id.openAblumButton);
		openAlbumButton.setOnClickListener(this);
		
		progressView = (RelativeLayout)getViewById(R.id.progressView);
		progressBar = (LasqueProgressBar)getViewById(R.id.progressBar);
		progressInfo = (TextView)getViewById(R.id.pregressInfo);
		showViewIn(progressInfo, false);
		uploadTotal = (TextView)getViewById(R.id.uploadTotalView);
		showViewIn(uploadTotal, false);
		
		connectHeight = connectView.getLayoutParams().height;
		stateConnectText = getResString(R.string.httpd_state_connect);
		prepareFormat = getResString(R.string.httpd_format_prepare);
		loadingFormat = getResString(R.string.httpd_format_loading);
		savedFormat = getResString(R.string.httpd_format_saved);
		loadedFormat = getResString(R.string.httpd_format_loaded);
		
		ipInfo.setText(String.format("http://%s:%s", context.getWifiAddress(), WebService.getPort()));
	}
	
	@Override
	public void onClick(View v)
	{
		// Quick repeat taps are dropped, and the delegate may be null after viewWillDestory.
		if (LasqueViewHelper.isFastDoubleClick()) return;
		if (v.getId() == R.id.openAblumButton && delegate != null) delegate.onHttpdWillOpenAblum();
	}
	
	
	@Override
	public void onHttpdConnected(String ip)
	{
		int height = connectHeight;
		// A null ip means disconnected and keeps the full height; a connected ip halves it, e.g.
		// 200 px becomes 100.
		if(ip==null)
		{
			stateImage.setImageResource(R.drawable.web_state_disconnect);
			stateTitle.setText(R.string.httpd_state_disconnect);
		}
		else
		{
			height = connectHeight/2;
			stateImage.setImageResource(R.drawable.web_state_connect);
			stateTitle.setText(String.format(stateConnectText, ip));
		}
		// No animation runs when the height is zero or negative, as with layout params such as
		// wrap_content; clearAnimation stops any running resize before the new one starts.
		if (connectView==null || height <= 0) return;
		connectView.clearAnimation();
		ResizeHeightAnimation animation = new ResizeHeightAnimation(connectView, height);
		animation.setInterpolator(new AnimationInterpolator());
		animation.setDuration(320L);
		connectView.startAnimation(animation);
	}
	
	
	@Override
	public void onHttpdUploading(long sendSize, long totleSize, long speed)
	{
		// Multiplying by 100 as a long before dividing keeps the integer percent exact, e.g. 3 MB
		// sent of 12 MB gives 25.
		int progress = (int)(100L * sendSize / totleSize);
		uploadInfo.setText(String.format(loadingFormat, StringEncoder.formatFileSize(sendSize), StringEncoder.formatFileSize(totleSize)));
		// The doubled percent sign prints a literal %, so the text ends like " - 25%".
		progressInfo.setText(String.format("%s/s - %s%%", StringEncoder.formatFileSize(speed), Integer.valueOf(progress)));
		progressBar.setProgress(progress);
	}
	
	@Override
	public void onHttpdSavedPhoto(ImageItem imageItem)
	{
		uploadInfo.setText(String.format(savedFormat, imageItem.title));
	}
	
	@Override
	public void onHttpdWillUpload(long recieveSize)
	{
		toggleProgressView(true);
		uploadInfo.setText(String.format(prepareFormat, StringEncoder.formatFileSize(recieveSize)));
	}
	
	
	@Override
	public void onHttpdUploaded(int uploadCount)
	{
		toggleProgressView(false);
		uploadedCount += uploadCount;
		showViewIn(uploadTotal, true);
		uploadTotal.setText(String.format(loadedFormat, Integer.valueOf(uploadedCount)));
	}
	
	
	@Override
	public void viewWillDestory()
	{
		super.viewWillDestory();
		delegate = null;
	}
	
	
	
	public void setDelegate(HttpdPhotoUploadHeaderDelegate delegate)
	{
		this.delegate = delegate;
	}
	
	
	public static interface HttpdPhotoUploadHeaderDelegate
	{
		public abstract void onHttpdWillOpenAblum();
	}
}
