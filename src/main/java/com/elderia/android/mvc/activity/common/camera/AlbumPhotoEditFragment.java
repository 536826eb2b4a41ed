/*
 * Shows one chosen photo under a crop mask and hands the cropped bitmap to the edit delegate.
 * viewDidLoad loads the image sized to the screen and gives the image view the mask's crop
 * rectangle. The right button crops to the mask's image size, calls onEditedPhoto and closes the
 * activity. Going back returns to the root of the stack when the flow came from a capture, and
 * otherwise to the previous screen.
 */
package com.elderia.android.mvc.activity.common.camera;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.obdaza.android.mvc.view.LasqueViewHelper;
import com.obdaza.android.mvc.view.widget.LasqueProgressHub;
import com.obdaza.android.mvc.view.widget.navigatorbar.LasqueNavigatorBar;
import com.obdaza.android.mvc.view.widget.navigatorbar.LasqueNavigatorBar.NavigatorBarButtonInterface;
import com.obdaza.android.util.CameraSize;
import com.obdaza.android.util.image.BitmapHelper;
import com.obdaza.android.util.media.ImageItem;
import com.obdaza.android.util.image.PhotoCutImageViewTouch;
import com.elderia.android.R;
import com.elderia.android.mvc.view.widget.PhotoCutMaskView;

import it.sephiroth.android.library.imagezoom.ImageViewTouchBase;

/**
 * 图片工具 图片编辑幕布
 * 
 */
public class AlbumPhotoEditFragment extends
		CameraBaseFragment
{
	public static final int layoutId = R.layout.common_camera_album_photo_edit_fragment;
	
	public ImageItem imageInfo;
	
	private PhotoCutImageViewTouch imageView;
	
	private PhotoCutMaskView maskView;
	
	protected ImageView cutResultView;
	
	/*
	 * 以下为继承方法
	 */
	
	@Override
	protected void loadView(ViewGroup rootView)
	{
		super.loadView(rootView);
		imageView = (PhotoCutImageViewTouch) getViewById(R.id.imagePreview);
		imageView.setDisplayType(ImageViewTouchBase.DisplayType.FIT_TO_SCREEN);
		Rect displayFrame = LasqueViewHelper.getDisplayFrame(getActivity());
		maskView = (PhotoCutMaskView) getViewById(R.id.photoCutMaskView);
		// The mask is set up for a 640 by 640 output inside the display frame; the crop in
		// navigatorBarRightAction takes its size from this mask.
		maskView.bindViewData(context, new CameraSize(640, 640), displayFrame);
		cutResultView = (ImageView) getViewById(R.id.cutResultView);
	}
	
	@Override
	public void navigatorBarBackAction(NavigatorBarButtonInterface backButton)
	{
		onBack();
	}
	
	@Override
	protected void navigatorBarLoaded(LasqueNavigatorBar bar)
	{
		setNavigatorBarOnButtom();
		setTitle(R.string.albumphoto_edit_title);
		setNavRightHighLightButton(R.string.albumphoto_right_button);
	}
	
	@Override
	public void navigatorBarRightAction(NavigatorBarButtonInterface rightButton)
	{
		// The bitmap reaches the delegate only when one is set; the activity is dismissed in
		// either case.
		Bitmap bitmap = imageView.cropBitmap(maskView.getImageSize());
		if (editedDelegate != null)
		{
			editedDelegate.onEditedPhoto(bitmap);
		}
		dismissActivityWithAnim();
	}
	
	@Override
	public boolean onBack()
	{
		super.onBack();
		// fromCapture is inherited through initNewFragment from the screen that pushed this one.
		if (fromCapture)
		{
			popFragmentRoot();
		}
		else
		{
			popFragment();
		}
		return false;
	}

	@Override
	public View onCreateView(
			LayoutInflater inflater,
			ViewGroup container,
			Bundle savedInstanceState)
	{
		setRootViewLayoutId(layoutId);
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	protected void viewDidLoad(ViewGroup rootView)
	{
		// With no imageInfo the preview stays empty and no progress hub is dismissed here.
		if (imageInfo != null)
		{
			CameraSize cameraSize = context.getScreenSize();
			Bitmap bitmap = BitmapHelper.loadBitmap(imageInfo, cameraSize, false);
			// Any progress hub still showing is closed once the bitmap has loaded.
			LasqueProgressHub.dismiss();
			// The image view gets the mask's crop rectangle before its bitmap is set.
			imageView.cutRect = maskView.getCorpRect();
			imageView.setImageBitmap(bitmap);
		}		
	}
}
