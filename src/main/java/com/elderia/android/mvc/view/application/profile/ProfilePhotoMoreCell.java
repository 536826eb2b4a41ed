/*
 * Settings-style row that previews a user's photos in a fixed set of image slots taken from its
 * photoList layout, and falls back to the title text when there are none. loadView collects the
 * slots once and hides the list, so setPhotos must run after it. Each setPhotos call hides unused
 * slots, switches between the list and the title, and points the shown slots at image addresses
 * built from the photos' ids.
 */
package com.elderia.android.mvc.view.application.profile;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.obdaza.android.util.image.LasqueRemoteImageView;
import com.elderia.android.R;
import com.elderia.android.common.cache.UserManager;
import com.elderia.android.common.mvc.model.AlbumImage;
import com.elderia.android.mvc.view.ElderiaLinearLayout;
import com.elderia.android.mvc.view.setting.SettingRightTextButton;

import java.util.ArrayList;

/**
 * 照片更多 CellView <br>
 */
public class ProfilePhotoMoreCell extends SettingRightTextButton {
	public static final int layoutId = R.layout.mvc_view_application_profile_user_photo_more_cell;

	public ProfilePhotoMoreCell(Context p_context) {
		super(p_context);
	}
	public ProfilePhotoMoreCell(Context p_context, AttributeSet p_attrs) {
		super(p_context, p_attrs);
	}
	public ProfilePhotoMoreCell(Context p_context, AttributeSet p_attrs, int p_defStyle) {
		super(p_context, p_attrs, p_defStyle);
	}
	
	private ArrayList<LasqueRemoteImageView> photoViews;
	private ElderiaLinearLayout photoList;
	/**
	 * 获取照片列表
	 */
	private void getPhotoViews() {
		photoViews =  new ArrayList<LasqueRemoteImageView>(photoList.getChildCount());
		for (int i = 0, j = photoList.getChildCount(); i < j; i++) {
			View l_view = photoList.getChildAt(i);
			if(l_view instanceof LasqueRemoteImageView) {
				LasqueRemoteImageView l_headView = (LasqueRemoteImageView) l_view;
				l_headView.setVisibility(INVISIBLE);
				photoViews.add(l_headView);
			}
		}
	}
	
	@Override
	public void loadView() {
		super.loadView();
		
		photoList = (ElderiaLinearLayout) getViewById(R.id.photoList);
		getPhotoViews();
		photoList.showView(false);
		setArrow(true);
	}
	
	/**
	 * Slot i shows photo i. With three slots, one photo shows slot 0 and hides slots 1 and 2,
	 * while five photos fill all three slots and the last two photos are dropped. A null or empty
	 * list hides every slot and the list, and shows the title instead.
	 */
	public void setPhotos(ArrayList<AlbumImage> p_sources) {
		boolean l_hasPhotos = p_sources != null && !p_sources.isEmpty();
		for (int i = 0; i < photoViews.size(); i++) {
			if(!l_hasPhotos || i >= p_sources.size()) photoViews.get(i).setVisibility(INVISIBLE);
		}
		photoList.showView(l_hasPhotos);
		// The title and the photo list are never shown together.
		showView(btnTitle, !l_hasPhotos);
		if(!l_hasPhotos) return;
		for (int i=0; i<p_sources.size(); i++) {
			AlbumImage l_source = p_sources.get(i);
			LasqueRemoteImageView l_headView = null;
			if(i < 0 || i >= photoViews.size()) l_headView = null;
			else l_headView = photoViews.get(i);
			// Photos beyond the slot count have no view and are skipped.
			if(l_headView == null) continue;
			showView(l_headView, true);
			l_headView.setImageUrl(UserManager.getImageUrl(l_source.imageMongoId));
		}
	}
}
