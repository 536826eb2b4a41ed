/*
 * Lists a group's stories page by page and also uploads a new avatar or theme image for that
 * group. updateGroupImage records the action and bitmap and sends the update. apiReceived uses a
 * non-null action to tell an upload reply from a page of stories. It then copies the new icon or
 * theme into the held group, caches the bitmap under the new image URL and notifies the delegate.
 * The action is cleared after each upload reply, so the next response is handled as a story page
 * again.
 */
package com.elderia.android.service.list;

import android.graphics.Bitmap;

import com.loopj.android.http.RequestHandle;
import com.elderia.android.R;
import com.elderia.android.common.cache.ApiResponse;
import com.elderia.android.common.cache.ListCache;
import com.elderia.android.common.cache.UserManager;
import com.elderia.android.common.mvc.model.Group2;
import com.elderia.android.common.mvc.model.Story;
import com.elderia.android.mvc.activity.common.camera.CameraBaseFragment.CameraActionType;
import com.obdaza.android.util.image.ImageDiskCache;

public final class GroupService extends ListCache<Story>
{
    public interface GroupServiceDelegate
    {
        public void onGroupImageChanged(Group2 newGroup, GroupAction action);
    }
    
    /**
     * Each action pairs a text resource with the camera mode used to pick the image; ActionNormal
     * has neither and holds 0 and null.
     */
    public enum GroupAction
    {
        ActionNormal(
                0,
                null
        ), ActionAvatar(R.string.profile_group_change_avatar, CameraActionType.SingleAvatarEdit), ActionTheme(
                R.string.profile_group_change_theme,
                CameraActionType.SinglePersonThemeEdit
        );
        
        private int mStringResId;
        
        private CameraActionType cameraActionType;

        /**
         * @return the stringResId
         */
        public final int getStringResId()
        {
            return this.mStringResId;
        }

        /**
         * @return the cameraActionType
         */
        public final CameraActionType getCameraActionType()
        {
            return this.cameraActionType;
        }

        /**
         * 扩展参数
         * 
         * @param stringResId
         * @param actionType
         */
        private GroupAction(int stringResId, CameraActionType actionType)
        {
            this.mStringResId = stringResId;
            this.cameraActionType = actionType;
        }
        
    }

    private GroupAction action;

    /**
     * The bitmap sent in the pending upload, kept so it can be written to the disk cache under the
     * URL the server returns.
     */
    private Bitmap image;

    private Group2 group;
    
    private GroupServiceDelegate delegate;
    
    public final void updateGroupImage(Bitmap b, GroupAction action)
    {
        this.action = action;
        this.image = b;
        // ActionNormal sends no request, but action and image are still stored, so the next
        // response goes through the image branch.
        if (this.action == GroupAction.ActionAvatar)
        {
            // The avatar travels in the first image argument and the theme in the second, with the
            // other argument left null.
            this.requestHandle = api().updateGroup(this.group.groupId, b, null, this);
        } else if (this.action == GroupAction.ActionTheme)
        {
            this.requestHandle = api().updateGroup(this.group.groupId, null, b, this);
        }
    }

    public GroupService(Group2 group)
    {
        this.group = group;
    }

    /**
     * @param delegate
     *            the delegate to set
     */
    public final void setDelegate(GroupServiceDelegate delegate)
    {
        this.delegate = delegate;
    }

    @Override
    protected void apiReceived(ApiResponse c)
    {
        // 处理图片
        if (this.action == null)
        {
            super.apiReceived(c);
        } else
        {
            Group2 newGroup = c.getJsonWithType("group", Group2.class);
            // A groupId of 0 passes this check; only a missing group or a negative id skips the
            // update.
            if (newGroup != null && newGroup.groupId >= 0)
            {
                if (this.action == GroupAction.ActionAvatar)
                {
                    this.group.icon = newGroup.icon;
                    // Storing the uploaded bitmap under the server's new image URL lets the image
                    // be shown from disk without downloading it again.
                    ImageDiskCache.saveBitmap(
                            this.image,
                            UserManager.getImageUrl(this.group.icon),
                            90
                    );
                } else if (this.action == GroupAction.ActionTheme)
                {
                    this.group.themeBg = newGroup.themeBg;
                    ImageDiskCache.saveBitmap(
                            this.image,
                            UserManager.getImageUrl(this.group.themeBg),
                            90
                    );
                }
                // 通知代理
                if (delegate != null)
                    this.delegate.onGroupImageChanged(newGroup, this.action);
            }
            // The action is cleared even when the reply had no usable group, so a failed upload
            // does not capture later responses.
            this.action = null;
        }
    }
    
    @Override
    public RequestHandle run()
    {
        return api().getRequest(
                "/group/story?page=" + this.pagination.page + "&pagesize=" + this.pagination.pageSize + "&group_id="
                        + this.group.groupId,
                true,
                this
        );
    }
    
    @Override
    protected void beforeReceived(ApiResponse c)
    {
        this.appendItems(c.getJsonArrayWithType("stories", Story.class));
    }

    @Override
    public void destory()
    {
        // Action and delegate are dropped before the inherited teardown, so a reply that arrives
        // afterwards is treated as a plain page and notifies nobody.
        this.action = null;
        this.delegate = null;
        super.destory();
    }

    @Override
    protected void initFlags()
    {
        this.addEnabled = true;
        this.editEnabled = true;
    }
}
