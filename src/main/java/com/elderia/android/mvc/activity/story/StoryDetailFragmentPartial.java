/*
 * Builds and drives the story detail content: a nav header, a content view placed in the comment
 * table's top holder, and a paginated comment table fed by the inherited commentService. loadView
 * finds and wires these views and their delegates. viewDidLoad, run once the owning fragment's
 * story is set, hands that story to the comment service, header and content view, then signals
 * that the data changed. The delegate callbacks from cells, header and content send taps to the
 * inherited comment, profile and report handling, or push the group profile and photo viewer
 * screens.
 */
package com.elderia.android.mvc.activity.story;

import android.view.View;
import android.view.ViewGroup;

import com.elderia.android.R;
import com.elderia.android.common.cache.UserManager;
import com.elderia.android.common.mvc.model.Comment;
import com.elderia.android.common.mvc.model.Group2;
import com.elderia.android.common.mvc.model.User;
import com.elderia.android.mvc.activity.application.profile.GroupProfileFragment;
import com.elderia.android.mvc.activity.application.profile.HomeCommentPartial;
import com.elderia.android.mvc.activity.common.ReportFragmentPartial;
import com.elderia.android.mvc.view.story.detail.StoryDetailCommentCell;
import com.elderia.android.mvc.view.story.detail.StoryDetailCommentTableView;
import com.elderia.android.mvc.view.story.detail.StoryDetailContent;
import com.elderia.android.mvc.view.story.detail.StoryDetailNavHeader;

public class StoryDetailFragmentPartial extends HomeCommentPartial implements StoryDetailCommentCell.CommentsCellDelegate,
        StoryDetailContent.StoryDetailContentDelegate, StoryDetailNavHeader.StoryDetailNavHeaderDelegate
{
    /**
     * The owning fragment, read for its story in viewDidLoad, the photo viewer and the report
     * menu. It is cleared in onDestroy.
     */
    private StoryDetailFragment fragment;
    private StoryDetailNavHeader navHeader;
    private StoryDetailCommentTableView commentTableView;
    private StoryDetailContent contentView;

    public StoryDetailFragmentPartial(StoryDetailFragment fragment)
    {
        super(fragment);

        this.fragment = fragment;
    }

    @Override
    public void viewDidLoad(ViewGroup rootView)
    {
        super.viewDidLoad(rootView);

        // The story is given to the comment service before dataChanged, so the refresh that
        // follows is for this story.
        this.commentService.setStory(this.fragment.story);

        navHeader.setModel(this.fragment.story);
        contentView.setModel(this.fragment.story);

        this.commentService.dataChanged();
    }

    @Override
    public void loadView(ViewGroup rootView)
    {
        super.loadView(rootView);

        navHeader = getViewById(R.id.navHeader);
        navHeader.setDelegate(this);

        commentTableView = getViewById(R.id.tableView);

        commentTableView.setEmptyView(R.layout.mvc_view_story_detail_comment_empty);

        commentTableView.setDelegate(this);

        // The content view is inflated against the table's top holder and then added to it
        // explicitly. It scrolls with the comments as their header.
        contentView = context.inflate(R.layout.mvc_view_story_detail_content,
                commentTableView.getTopHolderView());
        contentView.setDelegate(this);
        commentTableView.addInTopHolderView(contentView);

        // The publish bar is kept visible and paging is turned on before the service is attached
        // to the table.
        this.publishBar.setKeepShow(true);
        this.commentService.setPaginated(true);
        this.commentTableView.setService(this.commentService);

        // The table's own viewDidLoad runs last, after its empty view, delegate and service are
        // all in place.
        this.commentTableView.viewDidLoad();
    }

    @Override
    public void onDestroy()
    {
        this.fragment = null;
        super.onDestroy();
    }

    @Override
    protected void scrollToView()
    {
        // A position of -1 means no comment was recorded as the target, so the scroll falls back
        // to the last visible row.
        if (position == -1)
        {
            position = this.commentTableView.getLastVisiblePosition();
        }
        this.commentTableView.scrollToAdapterPosition(position, viewTop, true);
    }

    @Override
    public void onCommentsCellSelected(View v, Comment comment)
    {
        // Only a comment by another user records its index and its cell height for scrollToView.
        // Tapping your own comment leaves the earlier values unchanged.
        if (comment.user.userId != UserManager.getUserId())
        {
            position = this.commentService.indexOf(comment);
            viewTop = v.getHeight();
        }
        this.onCommentsSelected(comment);
    }

    @Override
    public void onDetailContentSelected(User user)
    {
        this.onCommentsSelected(user);
    }

    @Override
    public void onNavHeaderSelected(User user)
    {
        this.onCommentsSelected(user);
    }

    @Override
    public void onNavHeaderSelected(Group2 group)
    {
        // This local variable shadows the fragment field. It is a new group profile screen pushed
        // modally.
        GroupProfileFragment fragment = new GroupProfileFragment();
        fragment.setGroup(group);
        pushModalNavigationActivity(fragment);
    }

    @Override
    public void onCommentsCellLongPress(Comment comment)
    {
        this.onCommentsLongPress(comment);
    }

    @Override
    public void onCommentBarKeyboardDisplay(int viewId, int left, int top, int right)
    {
        // When the comment bar's keyboard appears, the inherited scroll handler runs, which can
        // bring the recorded comment into view.
        this.runScrollHander();
    }

    @Override
    public void onPhotosWallViewSelected(int position)
    {
        StoryPhotoViewerFragment fragment = new StoryPhotoViewerFragment();
        // The viewer receives the whole story plus the tapped image index, and it computes its
        // page title from these.
        fragment.model = this.fragment.story;
        fragment.index = position;
        this.pushModalNavigationActivity(fragment, true);
    }

    @Override
    public void onCommentsCellSelected(User user)
    {
        this.onCommentsSelected(user);
    }

    @Override
    public void onNavHeaderSelectedBack()
    {
        // The header's back button reuses the navigator bar back action with no button, so it
        // follows the same refresh-and-exit path.
        this.navigatorBarBackAction(null);
    }

    @Override
    public void onDetailContentSelectedMenu()
    {
        // Opens the report sheet for this story, identified by its id.
        reportPartial.showActionSheet(ReportFragmentPartial.ReportType.StoryType, this.fragment.story.storyId);
    }
}
