/*
 * Comment table for the detail comment screen, built on the base partial. loadView binds the
 * table, keeps the comment bar always shown, points the comment service at the host's book and
 * starts a refresh. Cell callbacks route to the base handlers. It records which row is being
 * answered so scrollToView can bring that row into view when the keyboard appears.
 */
package com.elderia.android.mvc.activity.application.book;

import android.view.View;
import android.view.ViewGroup;

import com.elderia.android.R;
import com.elderia.android.common.cache.UserManager;
import com.elderia.android.common.mvc.model.Comment;
import com.elderia.android.common.mvc.model.User;
import com.elderia.android.mvc.view.story.detail.StoryDetailCommentCell;
import com.elderia.android.mvc.view.story.detail.StoryDetailCommentTableView;
import com.elderia.android.mvc.view.story.detail.StoryDetailContent;

public class StoryBookDetailCommentPartial extends StoryBookCommentBasePartial implements
        StoryDetailCommentCell.CommentsCellDelegate, StoryDetailContent.StoryDetailContentDelegate {
    private StoryDetailCommentTableView commentTableView;
    /**
     * Typed reference to the host, used to read its book; cleared in onDestroy.
     */
    private StoryBookDetailCommentFragment fragment2;

    public StoryBookDetailCommentPartial(StoryBookDetailCommentFragment fragment) {
        super(fragment);
        this.fragment2 = fragment;
    }

    @Override
    public void loadView(ViewGroup mainView) {
        super.loadView(mainView);
        commentTableView = (StoryDetailCommentTableView) getViewById(R.id.tableView);
        commentTableView.setEmptyView(R.layout.mvc_view_story_detail_comment_empty);
        commentTableView.setDelegate(this);

        // 保持评论栏显示
        publishBar.setKeepShow(true);

        commentService.setBook(fragment2.book);
        commentService.setPaginated(true);
        commentTableView.setService(commentService);
        commentTableView.viewDidLoad();
        commentService.refresh(false);
    }

    @Override
    public void onCommentBarKeyboardDisplay(int left, int top, int right, int bottom) {
        // Unlike the base class, this scrolls even when no row is selected, and scrollToView then
        // uses the last visible row.
        runScrollHander();
    }

    @Override
    public void onCommentsCellLongPress(Comment comment) {
        onCommentsLongPress(comment);
    }

    @Override
    public void onCommentsCellSelected(View convertView, Comment comment) {
        // Only other users' comments record a target row, because one's own comments open the
        // delete sheet instead of the bar.
        if (comment.user.userId != UserManager.getUserId()) {
            position = commentService.indexOf(comment);
            viewTop = convertView.getHeight();
        }
        onCommentsSelected(comment);
    }

    @Override
    public void onCommentsCellSelected(User user) {
        onCommentsSelected(user);
    }

    @Override
    public void onDestroy() {
        fragment2 = null;
        super.onDestroy();
    }

    @Override
    public void onDetailContentSelected(User user) {
        onCommentsSelected(user);
    }

    @Override
    public void onDetailContentSelectedMenu() {
        // do nothing
    }

    @Override
    public void onPhotosWallViewSelected(int index) {
        // do nothing
    }

    @Override
    protected void scrollToView() {
        // Position -1 means no row was recorded, so the last visible row is used and kept in
        // position.
        if (position == -1) {
            position = commentTableView.getLastVisiblePosition();
        }
        commentTableView.scrollToAdapterPosition(position, viewTop, true);
    }

    @Override
    public void viewDidLoad(ViewGroup mainView) {
        super.viewDidLoad(mainView);
        // Notifies the table that the service data changed, once the base setup has run.
        commentService.dataChanged();
    }

}
