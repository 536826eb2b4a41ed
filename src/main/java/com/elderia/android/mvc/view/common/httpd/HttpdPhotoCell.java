/*
 * A list cell that shows one ImageItem. loadView looks up the poster image and three labels,
 * bindModel fills them from the bound model and starts a remote image load, and viewNeedRest
 * cancels that load and clears the image so a reused cell stops showing the old photo. loadView
 * has to run before the other two methods, because both use the fields it sets.
 */
package com.elderia.android.mvc.view.common.httpd;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.obdaza.android.util.image.LasqueRemoteImageView;
import com.obdaza.android.util.image.ImageTaskExecutor;
import com.obdaza.android.util.media.ImageItem;
import com.obdaza.android.util.text.StringEncoder;
import com.elderia.android.R;
import com.elderia.android.mvc.view.ElderiaListCellViewRelativeLayout;

public class HttpdPhotoCell extends ElderiaListCellViewRelativeLayout<ImageItem>
{
	public static final int layoutId = R.layout.mvc_view_common_httpd_photo_cell;
	private LasqueRemoteImageView posterView;
	private TextView nameLabel;
	private TextView sizeLabel;
	private TextView lengthLabel;
	
	
	public HttpdPhotoCell(Context context)
	{
		super(context);
	}
	
	public HttpdPhotoCell(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}
	
	public HttpdPhotoCell(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}

	@Override
	protected void bindModel()
	{
		nameLabel.setText(model.title);
		lengthLabel.setText(StringEncoder.formatFileSize(model.size));
		// Missing dimensions show a fixed resource string; otherwise width and height are joined,
		// so 640 and 480 give "640x480".
		if (model.dimensions == null) sizeLabel.setText(R.string.httpd_unknow_pix);
		else sizeLabel.setText(String.format("%sx%s", model.dimensions.width, model.dimensions.height));
		ImageTaskExecutor.loadRemoteImage(posterView, model);
	}

	@Override
	public void loadView()
	{
		super.loadView();
		posterView = (LasqueRemoteImageView)getViewById(R.id.posterView);
		nameLabel = (TextView)getViewById(R.id.photoName);
		sizeLabel = (TextView)getViewById(R.id.photoSize);
		lengthLabel = (TextView)getViewById(R.id.photoLength);
	}

	@Override
	public void viewNeedRest()
	{
		super.viewNeedRest();
		// The pending load is cancelled before the bitmap is cleared, so a late result cannot fill
		// the cell again.
		ImageTaskExecutor.cancelDisplay(posterView);
		posterView.setImageBitmap(null);
		posterView.viewNeedRest();
	}
}
