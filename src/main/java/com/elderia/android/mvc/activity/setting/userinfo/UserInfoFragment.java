/*
 * Shows the current user's profile as a column of setting rows and sends taps on them to editing
 * screens. loadView binds each row, registers the fragment with UserManager as a user-state
 * listener and fills the rows from UserProfileService.getProfile(). Later user changes arrive
 * through onCurrentUserStateChanged and rewrite the same rows through updateUserInfo. The
 * registration made in loadView is undone in onDestroyView. The avatar row does not push a screen;
 * it opens a camera action sheet, and the edited bitmap comes back to onEditedPhoto for upload.
 */
package com.elderia.android.mvc.activity.setting.userinfo;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;

import com.obdaza.android.mvc.view.LasqueViewHelper;
import com.obdaza.android.mvc.view.widget.navigatorbar.LasqueNavigatorBar;
import com.obdaza.android.util.DateUtil;
import com.elderia.android.R;
import com.elderia.android.common.cache.UserManager;
import com.elderia.android.common.mvc.model.User;
import com.elderia.android.common.mvc.model.UserLevel;
import com.elderia.android.common.mvc.activity.ElderiaFragment;
import com.elderia.android.mvc.activity.common.camera.AlbumCameraFragmentPartial;
import com.elderia.android.mvc.activity.common.camera.CameraBaseFragment;
import com.elderia.android.mvc.view.setting.SettingButton;
import com.elderia.android.mvc.view.setting.SettingRightImageButton;
import com.elderia.android.mvc.view.setting.SettingRightTextButton;
import com.elderia.android.service.account.AvatarUploadRequest;
import com.elderia.android.service.account.RegionCache;
import com.elderia.android.service.user.UserProfileService;

public class UserInfoFragment extends ElderiaFragment implements View.OnClickListener, UserManager.UserStateListener, CameraBaseFragment.OnCameraFragmentEditedDelegate
{
	/**
	 * The constructor passes this same layout resource to setRootViewLayoutId.
	 */
	public static final int layoutId = R.layout.setting_userinfo_fragment;

	public UserInfoFragment()
	{
		super();
		setRootViewLayoutId(R.layout.setting_userinfo_fragment);
	}

	/**
	 * Created in loadView, so it is null until the view loads; it supplies the first profile shown
	 * and submits edits in onRefreshData.
	 */
	private UserProfileService userInfoModel;
	private SettingRightImageButton avatarButton;
	private SettingRightTextButton nicknameButton;
	private SettingRightTextButton birthdayButton;
	private SettingRightTextButton genderButton;
	private SettingRightTextButton areaButton;
	private SettingRightTextButton summaryButton;
	private SettingButton qrcodeButton;

	/**
	 * Replaced with a fresh instance on every avatar tap.
	 */
	private AlbumCameraFragmentPartial cameraFragment;

	@Override
	protected void loadView(ViewGroup rootView)
	{
		super.loadView(rootView);

		// 初始化service
		userInfoModel = new UserProfileService();
		// 获取UI组件
		avatarButton = (SettingRightImageButton) getViewById(R.id.avatarButton);
		avatarButton.setOnClickListener(this);
		avatarButton.setButton(R.string.profile_title_avatar, true);

		nicknameButton = (SettingRightTextButton) getViewById(R.id.nicknameButton);
		nicknameButton.setOnClickListener(this);
		nicknameButton.setButton(R.string.profile_title_nickname, true);

		birthdayButton = (SettingRightTextButton) getViewById(R.id.birthdayButton);
		birthdayButton.setOnClickListener(this);
		birthdayButton.setButton(R.string.profile_title_birthday, true);

		genderButton = (SettingRightTextButton) getViewById(R.id.genderButton);
		genderButton.setOnClickListener(this);
		genderButton.setButton(R.string.profile_title_gender, true);

		areaButton = (SettingRightTextButton) getViewById(R.id.areaButton);
		areaButton.setOnClickListener(this);
		areaButton.setButton(R.string.profile_title_area, true);

		summaryButton = (SettingRightTextButton) getViewById(R.id.summaryButton);
		summaryButton.setOnClickListener(this);
		summaryButton.setButton(R.string.profile_title_summary, true);

		qrcodeButton = (SettingButton) getViewById(R.id.qrcodeButton);
		qrcodeButton.setOnClickListener(this);
		qrcodeButton.setButton(R.string.profile_title_qrcode, true);

		// The listener stays registered until onDestroyView removes it, so every later user change
		// repaints these rows.
		UserManager.instance.addUserStateListener(this);
		updateUserInfo(userInfoModel.getProfile());
	}

	/**
	 * Writes each profile field into its row; u must be non-null because every field is read
	 * without a check. The birthday pattern gives year, month and day with Chinese unit
	 * characters, and month and day carry no leading zero.
	 */
	private void updateUserInfo(User u)
	{
		avatarButton.setRightImageView(u);
		nicknameButton.setRightText(u.nickname);
		birthdayButton.setRightText(DateUtil.formatDate(u.birthday, "yyyy年M月d日"));
		genderButton.setRightText(u.getGenderType().getLabel());
		areaButton.setRightText(u.getHomeText());
		summaryButton.setRightText(u.summary);
	}

	@Override
	public void navigatorBarBackAction(LasqueNavigatorBar.NavigatorBarButtonInterface button)
	{
		dismissActivityWithAnim();
	}

	@Override
	protected void navigatorBarLoaded(LasqueNavigatorBar navigatorBar)
	{
		super.navigatorBarLoaded(navigatorBar);
		setTitle(R.string.setting_btn_userinfo);
		showBackButton(true);
	}

	@Override
	public void onClick(View v)
	{
		// Taps that come too quickly after the last one are dropped before any screen is created.
		if (LasqueViewHelper.isFastDoubleClick()) return;

		// f stays null for the avatar and default cases, so only the editor rows reach the push
		// block below.
		ElderiaFragment f = null;

		switch (v.getId())
		{
		case R.id.avatarButton:
			// This fragment is both host and edited delegate, so the picked and edited photo
			// returns in onEditedPhoto.
			cameraFragment = new AlbumCameraFragmentPartial(this);
			cameraFragment.setEditedDelegate(this);
			cameraFragment.showActionSheet(CameraBaseFragment.CameraActionType.SingleAvatarEdit, R.string.profile_set_avatar);
			break;
		case R.id.nicknameButton:
			f = new SetNicknameFragment();
			break;
		case R.id.birthdayButton:
			f = new SetBirthdayFragment();
			break;
		case R.id.genderButton:
			f = new SetGenderFragment();
			break;
		case R.id.areaButton:
			// The area editor starts from the root region looked up with argument 1; setRegion
			// returns the fragment, which is what allows the chained assignment.
			UserLevel rootRegion = RegionCache.getRootRegion(1);
			f = new SetAreaFragment().setRegion(rootRegion);
			break;
		case R.id.summaryButton:
			f = new SetSummaryFragment();
			break;
		case R.id.qrcodeButton:
			f = new MyQRcodeFragment();
			break;
		default:
			break;
		}
		if (f != null)
		{
			// The child gets a link back to this fragment before it is pushed.
			f.setOriginFragment(this);
			pushFragment(f);
		}
	}

	/** 刷新类型更新 **/
	@Override
	public void onRefreshData(int type)
	{
		// 更新个人信息
		if (type != 0)
		{
			// Any nonzero type submits the profile; type 0 does nothing.
			userInfoModel.submitProfile();
		}
	}

	@Override
	public void onCurrentUserStateChanged(User user)
	{
		// Repaints from the user UserManager reports rather than re-reading the service.
		updateUserInfo(user);
	}

	@Override
	public void onDestroyView()
	{
		super.onDestroyView();
		// Mirrors the registration in loadView.
		UserManager.instance.removeUserStateListener(this);
	}

	@Override
	public void onEditedPhoto(Bitmap bitmap)
	{
		// A null bitmap ends the method before the uploading message and request, so no upload
		// starts.
		if (bitmap == null)
		{
			return;
		}
		hubShow(R.string.story_temp_state_uploading);
		// A new request is made for each edited photo and is not kept in a field.
		AvatarUploadRequest request = new AvatarUploadRequest();
		request.uploadAvatar(bitmap);
	}
}
