/*
 * Runs a story timeline list. A StoryTimelineList service feeds the inherited table, a header sits
 * on top while the list has items, and a custom empty view appears when it has none. It handles
 * header actions: opening story messages, and changing the theme image through the owning
 * fragment's album-camera partial, which uploads the edited bitmap. Photo taps are routed by
 * upload status, and the comment menu is replaced by a share sheet whose comment button falls back
 * to the default comment bar. loadView must run before viewDidLoad, because viewDidLoad uses the
 * service and table that loadView sets up.
 */
package com.elderia.android.mvc.activity.story;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;

import com.obdaza.android.util.CameraSize;
import com.elderia.android.R;
import com.elderia.android.common.mvc.model.ShareContent;
import com.elderia.android.common.mvc.model.Story;
import com.elderia.android.common.mvc.model.type.ContentModel;
import com.elderia.android.common.mvc.model.type.UploadStatus;
import com.elderia.android.mvc.activity.application.profile.HomeFragmentPartial;
import com.elderia.android.mvc.activity.common.UploadTaskFragment;
import com.elderia.android.mvc.activity.common.camera.AlbumCameraFragmentPartial;
import com.elderia.android.mvc.activity.common.camera.CameraBaseFragment;
import com.elderia.android.mvc.activity.common.entry.StoryEntryTimelineFragment;
import com.elderia.android.mvc.activity.common.share.ShareFragmentPartial;
import com.elderia.android.mvc.activity.news.MessageFragment;
import com.elderia.android.mvc.view.common.EmptyType;
import com.elderia.android.mvc.view.story.timeline.TimelineEmptyView;
import com.elderia.android.mvc.view.story.timeline.TimelineHeader;
import com.elderia.android.service.account.AvatarUploadRequest;
import com.elderia.android.service.story.StoryTimelineList;

public class StoryEntryTimelineFragmentPartial extends HomeFragmentPartial implements
        CameraBaseFragment.OnCameraFragmentEditedDelegate, TimelineEmptyView.TimelineEmptyViewDelegate,
        TimelineHeader.TimelineHeaderDelegate
{

    /**
     * The owning fragment, used for its right-hand navigator action and its album-camera partial.
     * It is cleared in onDestroyView.
     */
    private StoryEntryTimelineFragment fragment;

    public StoryEntryTimelineFragmentPartial(StoryEntryTimelineFragment fragment)
    {
        super(fragment);
        this.fragment = fragment;
    }

    private TimelineEmptyView emptyView;
    private TimelineHeader header;

    @Override
    public void viewDidLoad(ViewGroup rootView)
    {
        super.viewDidLoad(rootView);

        // Loading starts as soon as the view is ready. The empty view is inflated afterwards,
        // sized to fill the whole table, and installed as the table's empty view.
        mService.loadData(true, false);

        emptyView = context.inflate(R.layout.mvc_view_story_timeline_empty_view, tableView);

        emptyView.setDelegate(this);
        emptyView.fillFull(new CameraSize(this.tableView));
        tableView.setEmptyView(emptyView);
    }

    @Override
    public void loadView(ViewGroup rootView)
    {
        super.loadView(rootView);

        // The service is created here rather than in viewDidLoad, and this partial registers as
        // its delegate so that onServiceSucceed runs after each load.
        this.mService = new StoryTimelineList();
        this.mService.addDelegate(this);
        tableView.setCellLayoutId(R.layout.mvc_view_story_timeline_cell_view);

        header = context.inflate(R.layout.mvc_view_story_timeline_header, tableView);
        header.setDelegate(this);

        // The header is added at first, and onServiceSucceed then removes it or adds it again
        // depending on the item count.
        tableView.addInTopHolderView(header);
    }

    @Override
    public void onEmptyViewClikeCamera()
    {
        // The empty view's camera button reuses the fragment's right-hand navigator action.
        fragment.navigatorBarRightAction(null);
    }

    @Override
    public void onEditedPhoto(Bitmap bitmap)
    {
        // A null bitmap does nothing. Otherwise the uploading hub is shown and the image is
        // uploaded as the timeline theme.
        if (bitmap != null)
        {
            this.hubShow(R.string.story_temp_state_uploading);
            AvatarUploadRequest request = new AvatarUploadRequest();
            request.uploadThemeImage(bitmap);
        }
    }

    @Override
    public void onDestroyView()
    {
        fragment = null;
        super.onDestroyView();
    }

    @Override
    protected void showCommentBarWithMenu(Story story)
    {
        // A non-null story opens the share sheet instead of the comment menu. The share sheet's
        // comment button calls back with null, which reaches the inherited comment bar and so does
        // not open the share sheet again.
        if (story != null)
        {
            ShareContent shareContent = new ShareContent<>(story);
            this.sharePartial.showActionSheet(shareContent, true, true, true,
                    new ShareOnCommentDelegate());
            return;
        }
        super.showCommentBarWithMenu(story);
    }

    private class ShareOnCommentDelegate implements ShareFragmentPartial.onCommentClickedDelegate
    {
        @Override
        public void onCommentClicked(View v, Story story)
        {
            showCommentBarWithMenu(null);
        }

    }

    @Override
    public void onServiceSucceed(boolean hasNext)
    {
        super.onServiceSucceed(hasNext);

        // After each successful load, an empty list drops the header so only the empty view shows,
        // and any items bring the header back.
        if (mService.getCount() == 0)
        {
            tableView.removeInTopHolderView(header);
        }
        else
        {
            tableView.addInTopHolderView(header);
        }
    }

    @Override
    public void onTimelineHeaderShowMessage(TimelineHeader headerView)
    {
        MessageFragment fragment = new MessageFragment();
        // The messages screen is limited to story content and given the owner-message empty style.
        fragment.serviceType = ContentModel.ModelStory;
        fragment.setEmptyType(EmptyType.TypeOwnerMessage);
        pushModalNavigationActivity(fragment);
    }

    @Override
    public void onCellViewSelectPhoto(int position, Story story)
    {
        UploadStatus status = story.getStatus();

        // Only completed uploads open through the inherited photo handling. Any other status opens
        // the upload task screen instead.
        if (status == UploadStatus.TypeCompleted)
        {
            super.onCellViewSelectPhoto(position, story);
        }
        else
        {
            UploadTaskFragment fragment = new UploadTaskFragment();
            pushModalNavigationActivity(fragment);
        }
    }

    @Override
    public void onTimelineHeaderChangeTheme(TimelineHeader entry)
    {
        // This partial registers as the edited delegate before the sheet is shown, so the edited
        // image arrives in onEditedPhoto.
        AlbumCameraFragmentPartial fragmentPartial = fragment.getAlbumCameraPartial();
        fragmentPartial.setEditedDelegate(this);
        fragmentPartial.showActionSheet(CameraBaseFragment.CameraActionType.SinglePersonThemeEdit,
                R.string.timeline_header_change_theme);
    }

}
