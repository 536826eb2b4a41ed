/*
 * Shows the signed-in user's avatar, nickname, gender icon and a QR code image fetched from the
 * server, and lets the user save that image to the photo album. loadView finds the views and takes
 * the user from UserManager.instance.prefsEditor(); viewDidLoad fills them in and builds
 * qrcodeUrl. The URL is kept because saving later looks up the downloaded file in the image
 * loader's disc cache by that same string. Saving starts from the right navigator button through
 * an action sheet, copies the cached file, and reports the outcome through the progress hub once
 * the media scan answers.
 */
package com.elderia.android.mvc.activity.setting.userinfo;

import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obdaza.android.mvc.view.widget.LasqueActionSheet;
import com.obdaza.android.mvc.view.widget.LasqueProgressHub;
import com.obdaza.android.mvc.view.widget.navigatorbar.LasqueNavigatorBar;
import com.obdaza.android.util.camera.MediaScanHandler;
import com.obdaza.android.util.image.LasqueRemoteImageView;
import com.obdaza.android.util.FileHelper;
import com.obdaza.android.util.Clock;
import com.elderia.android.R;
import com.elderia.android.app.ServerUrls;
import com.elderia.android.common.api.UserApi;
import com.elderia.android.common.cache.UserManager;
import com.elderia.android.common.mvc.model.User;
import com.elderia.android.common.mvc.activity.ElderiaFragment;
import com.elderia.android.mvc.view.setting.SettingAvatarThumb;
import com.elderia.android.mvc.view.widget.ElderiaActionSheet;
import com.elderia.android.mvc.view.widget.ElderiaNavigatorBar;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.DiscCacheUtils;

import java.io.File;

/**
 * 我的二维码
 * 
 */
public class MyQRcodeFragment extends ElderiaFragment implements LasqueActionSheet.OnActionSheetClickDelegate, MediaScanHandler.ScanCallback{
    public final static int layoutId = R.layout.setting_my_qrcode_fragment;

    public MyQRcodeFragment() {
        this.setRootViewLayoutId(MyQRcodeFragment.layoutId);
    }
    
    // 顶部个人信息view
    private SettingAvatarThumb avatarThumb;
    private TextView nameView;
    private View genderIcon;
    private LasqueRemoteImageView qrcodeImage;
    private User userInfo;
    
    /**
     * Must stay exactly the string given to qrcodeImage, since onActionSheetClicked uses it as the
     * disc cache key.
     */
    String qrcodeUrl;
    
    @Override
    protected void loadView(ViewGroup view) {
    	super.loadView(view);
    	this.avatarThumb = (SettingAvatarThumb)this.getViewById(R.id.avatar);
    	this.nameView = (TextView)this.getViewById(R.id.name);
    	this.genderIcon = this.getViewById(R.id.genderIcon);
    	this.qrcodeImage = (LasqueRemoteImageView)this.getViewById(R.id.qrcodeImg);
    	this.userInfo = UserManager.instance.prefsEditor();
    }

    @Override
    protected void navigatorBarLoaded(LasqueNavigatorBar bar) {
        super.navigatorBarLoaded(bar);
        this.setTitle(R.string.profile_title_qrcode);
        this.showBackButton(true);
        // This button opens the options sheet in navigatorBarRightAction.
        this.setNavRightButton(getResString(R.string.option), ElderiaNavigatorBar.ElderiaNavButtonStyle.button);
	}
    
    @Override
    public void navigatorBarRightAction(LasqueNavigatorBar.NavigatorBarButtonInterface button) {
        super.navigatorBarRightAction(button);
        // The sheet offers one option, the save button at index 0, plus a cancel entry.
        ElderiaActionSheet.ins(activity).
        init(0, R.string.cancel, 0, new int[]{
                 R.string.photo_viewer_type_save_button}).showInView(this);
    }
    
    @Override
    public void onActionSheetClicked(final LasqueActionSheet sheet, final int index) {
        // Cancel closes the sheet with no further action.
        if (sheet.cancelIndex == index) return;
        switch (index) {
        case 0://save image
            // If the image has not finished loading, the tap is ignored without any message.
            if (this.qrcodeImage.isLoaded()) {
                File cacheImage = DiscCacheUtils.findInCache(qrcodeUrl, ImageLoader.getInstance().getDiscCache());
                // The image counts as loaded but has no file in the disc cache, so there is
                // nothing to copy.
                if (cacheImage == null) {
                    context.showToast(R.string.photo_viewer_save_failed_loading);
                    return;
                }
                // The hub stays up until either the copy fails below or onScanCompleted replaces
                // its title.
                this.hubShow(R.string.photo_viewer_saving);
                // copyToAlbum is given the folder name "Camera"; a null result means the copy
                // failed.
                File file = FileHelper.copyToAlbum(cacheImage, "Camera");
                if (file == null) {
                    LasqueProgressHub.setTitle(
                            R.string.photo_viewer_save_failed_read, 600l);
                    return;
                }
                // The copied file is scanned as image/jpeg, and the result comes back to this
                // fragment through onScanCompleted.
                new MediaScanHandler(context.getContext(), file, this, "image/jpeg");
            }
            break;
        default:
            break;
        }
    }
    
    @Override
    public void onScanCompleted(String path, Uri uri) {
        // A null uri means the scan did not register the file; either outcome swaps the hub title,
        // with 600l passed just as for the copy failure above.
        LasqueProgressHub.setTitle(uri == null ?
                R.string.photo_viewer_save_failed_scan : R.string.photo_viewer_save_succeed, 600l);
    }

    @Override
    protected void viewDidLoad(ViewGroup view) {
        super.viewDidLoad(view);
        this.avatarThumb.setImageUrlAvatar(this.userInfo.avatar);
        this.nameView.setText(this.userInfo.nickname);
        this.genderIcon.setBackgroundResource(this.userInfo.getGenderType().getIconResId());
        // The access token goes into the query string, and t, the current time in milliseconds,
        // makes the URL differ on every load, so an image cached under an earlier URL is not
        // reused.
        this.qrcodeUrl = ServerUrls.apiUrl + "/user/qrcode?token=" + UserApi.getAccessToken() + "&t=" + Clock.getInstance().currentTimeMillis();
        this.qrcodeImage.setImageUrl(this.qrcodeUrl);
    }
    
}
