/*
 * Shows a group's avatar, name, id and QR code, and lets the user save the QR code image to the
 * photo album. viewDidLoad fills the views from the group held by SetGroupBaseFragment and loads
 * the QR code from a URL built from the group id. The navigation bar's right button opens an
 * action sheet with a save choice. Saving copies the image already held in the image loader's disc
 * cache into the album, then asks the media scanner to index it and reports the result in the
 * progress hub.
 */
package com.elderia.android.mvc.activity.application.contact.group;

import android.net.Uri;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obdaza.android.mvc.view.widget.LasqueActionSheet;
import com.obdaza.android.mvc.view.widget.LasqueProgressHub;
import com.obdaza.android.mvc.view.widget.navigatorbar.LasqueNavigatorBar;
import com.obdaza.android.util.FileHelper;
import com.obdaza.android.util.camera.MediaScanHandler;
import com.obdaza.android.util.image.LasqueRemoteImageView;
import com.elderia.android.R;
import com.elderia.android.common.cache.UserManager;
import com.elderia.android.mvc.view.setting.SettingAvatarThumb;
import com.elderia.android.mvc.view.widget.ElderiaActionSheet;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.DiscCacheUtils;

import java.io.File;

/**
 * 群组二维码
 */
public class GroupQRcodeFragment extends SetGroupBaseFragment implements LasqueActionSheet.OnActionSheetClickDelegate, MediaScanHandler.ScanCallback {
    /**
     * 布局文件ID
     */
    public static final int layoutId = R.layout.application_contact_group_qrcode_fragment;

    public GroupQRcodeFragment() {
        super();
        this.setRootViewLayoutId(layoutId);
    }
    
	@Override
    protected void loadView(ViewGroup view) {
    	avatarThumb = (SettingAvatarThumb)this.getViewById(R.id.avatarImage);
    	nameView = (TextView)this.getViewById(R.id.nameText);
    	groupIdView = (TextView)this.getViewById(R.id.groupIdText);
    	qrcodeImage = (LasqueRemoteImageView)this.getViewById(R.id.qrcodeImage);
    }
	
	@Override
	protected void navigatorBarLoaded(LasqueNavigatorBar bar) {
		this.setTitle(R.string.profile_group_groupQR);
		this.showBackButton(true);
		// Replaces the right navigation button with an options button that opens the save sheet.
		this.setNavRightButton(R.string.option);
	}
	
	@Override
	public void navigatorBarRightAction(LasqueNavigatorBar.NavigatorBarButtonInterface item) {
		// Offers cancel and save; onActionSheetClicked handles only the save choice, at index 0.
		ElderiaActionSheet.ins(activity)
        .init(0, R.string.cancel, 0, R.string.photo_viewer_type_save_button)
        .showInView(this);
		super.navigatorBarRightAction(item);
	}
	
	@Override
	public void onActionSheetClicked(LasqueActionSheet sheet, int buttonId) {
		if (sheet.cancelIndex == buttonId) return;
		switch (buttonId) {
			case 0:
				// Nothing is saved until the remote image has finished loading, because the file
				// is read from the loader's disc cache.
				if (!qrcodeImage.isLoaded()) return;
				File file = DiscCacheUtils.findInCache(imageUrl,
						ImageLoader.getInstance().getDiscCache());
				// A loaded image can still be missing from the disc cache. In that case the user
				// is told and nothing is copied.
				if (file == null) {
					context.showToast(R.string.photo_viewer_save_failed_loading);
					return;
				}
				hubShow(R.string.photo_viewer_saving);
				// copyToAlbum returns null on failure, which is reported by retitling the progress
				// hub that is already shown.
				File dirFile = FileHelper.copyToAlbum(file, "Camera");
				if (dirFile == null) {
					LasqueProgressHub.setTitle(R.string.photo_viewer_save_failed_read, 600);
					return;
				}
				// Registers the copied file with the media scanner so galleries can see it; the
				// result arrives in onScanCompleted.
				new MediaScanHandler(context.getContext(), dirFile, this, "image/jpeg");
				break;
		}
	}
	
	@Override
	public void onScanCompleted(String path, Uri uri) {
		// A null uri means the scan failed even though the file was copied.
		LasqueProgressHub.setTitle(uri == null ? R.string.photo_viewer_save_failed_scan : R.string.photo_viewer_save_succeed, 600);
	}

	private SettingAvatarThumb avatarThumb;
    private TextView nameView;
    private TextView groupIdView;
    private LasqueRemoteImageView qrcodeImage;
    /** 二维码图片地址 */
    private String imageUrl;
    
	@Override
	protected void viewDidLoad(ViewGroup view) {
		avatarThumb.setImageUrlGroupAvatar(group.icon);
		nameView.setText(group.name);
		groupIdView.setText(formatResStr(R.string.contact_create_group_id_message, group.groupId));
        // imageUrl is kept so the save action can find the same image in the disc cache.
        imageUrl = UserManager.buildQrCodeUrl(this.group.groupId);
        qrcodeImage.setImageUrl(imageUrl);
	}
	
	@Override
	protected void submit() {
		// 不用提交内容
	}
}
