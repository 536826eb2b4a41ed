/*
 * Adds group editing to the profile home partial. It backs the list with a GroupService for the
 * group, puts a GroupHomeHeaderView above the table, and lets group managers replace the avatar or
 * theme image. A header tap records the pending GroupAction and opens the album action sheet. The
 * edited bitmap is sent to GroupService with that action, and the service's callback resets the
 * header only if its action still matches the pending one.
 */
package com.elderia.android.mvc.activity.application.profile;

import android.graphics.Bitmap;
import android.view.ViewGroup;

import com.elderia.android.R;
import com.elderia.android.common.mvc.model.Group2;
import com.elderia.android.mvc.activity.common.camera.AlbumCameraFragmentPartial;
import com.elderia.android.mvc.activity.common.camera.CameraBaseFragment.OnCameraFragmentEditedDelegate;
import com.elderia.android.mvc.view.application.profile.GroupHomeHeaderView;
import com.elderia.android.mvc.view.application.profile.GroupHomeHeaderView.GroupHomeHeaderViewDelegate;
import com.elderia.android.service.list.GroupService;
import com.elderia.android.service.list.GroupService.GroupAction;
import com.elderia.android.service.list.GroupService.GroupServiceDelegate;

/**
 * 专辑
 */
public class GroupHomeFragmentPartial extends ProfileHomeFragmentPartial implements OnCameraFragmentEditedDelegate,
        GroupHomeHeaderViewDelegate, GroupServiceDelegate {
    /** 头部修改组件 **/
    private GroupHomeHeaderView headerView;
    /**
     * Owning fragment, used for its group in loadView and cleared in onDestroyView.
     */
    private GroupHomeFragment groupHomeFragment;

    /** 专辑数据服务 **/
    private GroupService groupService;

    /** 相册选择窗口 **/
    private AlbumCameraFragmentPartial albumCamera;

    /** 当前修改行为 **/
    private GroupAction pendingAction;

    /**
     * 默认实现方法
     * 
     * @param groupHomeFragment
     */
    public GroupHomeFragmentPartial(GroupHomeFragment groupHomeFragment) {
        super(groupHomeFragment);
        this.groupHomeFragment = groupHomeFragment;
    }

    /**
     * 请求拍摄照片
     * 
     * @param action
     */
    private void requestPhotoAction(GroupAction action) {
        // Recorded before the null check; for non-managers albumCamera is null, so the tap ends
        // here with nothing shown.
        pendingAction = action;
        if (albumCamera != null) {
            // Re-registers this partial as the edit delegate and clears any earlier selection,
            // then shows the sheet with the action's camera type and string resource.
            albumCamera.setEditedDelegate(this);
            albumCamera.resetSelectedList();
            albumCamera.showActionSheet(pendingAction.getCameraActionType(), pendingAction.getStringResId());
        }
    }

    /**
     * 加载视图
     * 
     * @param viewGroup
     */
    @Override
    public void loadView(ViewGroup viewGroup) {
        super.loadView(viewGroup);

        // The same service is stored in the base class's mService and kept with its own type here
        // for the image-update calls.
        mService = groupService = new GroupService(groupHomeFragment.getGroup());
        tableView.setCellLayoutId(R.layout.mvc_view_application_profile_group_home_cell_view);

        // The header is inflated against the table view and then added to the table's top holder.
        headerView = context.inflate(R.layout.mvc_view_application_profile_group_home_header_view, tableView);
        headerView.setGroup(groupHomeFragment.getGroup());
        headerView.setDelegate(this);
        tableView.addInTopHolderView(headerView);

        // Only managers get an album picker, so only their avatar and theme taps open anything.
        if (groupHomeFragment.getGroup().isManager()) {
            albumCamera = new AlbumCameraFragmentPartial(getFragment());
        }
    }

    /*
     * (non-Javadoc)
     * @see com.elderia.android.mvc.activity.application.profile.ProfileHomeFragmentPartial#onDestroyView()
     */
    @Override
    public void onDestroyView() {
        // Drops the fragment reference before the base teardown so the partial no longer holds the
        // fragment.
        groupHomeFragment = null;
        super.onDestroyView();
    }

    /*
     * (non-Javadoc)
     * @see com.elderia.android.mvc.activity.common.camera.CameraBaseFragment.OnCameraFragmentEditedDelegate#onEditedPhoto(android.graphics.Bitmap)
     */
    @Override
    public void onEditedPhoto(Bitmap bitmap) {
        // Ignores a pick with no bitmap or an edit that arrives with no pending action.
        if (bitmap == null || pendingAction == null) return;

        // Shows the requesting hub, then registers as delegate before starting the upload so that
        // onGroupImageChanged receives the result.
        hubShow(R.string.api_requesting);

        groupService.setDelegate(this);
        groupService.updateGroupImage(bitmap, pendingAction);
    }

    /*
     * (non-Javadoc)
     * @see com.elderia.android.mvc.view.application.profile.GroupHomeHeaderView.GroupHomeHeaderViewDelegate#onGroupChangeAvatar(com.elderia.android.common.mvc.model.Group2)
     */
    @Override
    public void onGroupChangeAvatar(Group2 group) {
        requestPhotoAction(GroupAction.ActionAvatar);
    }

    /*
     * (non-Javadoc)
     * @see com.elderia.android.mvc.view.application.profile.GroupHomeHeaderView.GroupHomeHeaderViewDelegate#onGroupChangeTheme(com.elderia.android.common.mvc.model.Group2)
     */
    @Override
    public void onGroupChangeTheme(Group2 group) {
        requestPhotoAction(GroupAction.ActionTheme);
    }

    /*
     * (non-Javadoc)
     * @see com.elderia.android.service.list.GroupService.GroupServiceDelegate#onGroupImageChanged(com.elderia.android.common.mvc.model.Group2, com.elderia.android.service.list.GroupService.GroupAction)
     */
    @Override
    public void onGroupImageChanged(Group2 group, GroupAction action) {
        // Ignores results for any other action: if an avatar upload finishes after the user has
        // chosen a theme change, pendingAction is ActionTheme and the avatar result is dropped.
        if (pendingAction != action || action == null) return;

        headerView.viewNeedRest();
    }

}
