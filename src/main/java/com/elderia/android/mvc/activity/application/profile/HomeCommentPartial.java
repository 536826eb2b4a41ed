/*
 * Handles comment interaction for a host fragment: writing through a CommentBar, storing through a
 * TopicReplyList service, and reporting and sharing through two sub-partials whose loadView,
 * viewDidLoad and destroy calls it forwards. Tapping or long-pressing a comment stores it in
 * currentComment and opens an action sheet; onActionSheetClicked routes the choice by the sheet's
 * category to delete, copy or report. Submitting builds a comment on the service's story, and it
 * is a reply when currentComment belongs to another user. Losing focus clears the selection, and a
 * keyboard shown while a position is set posts scrollToView, which is empty here and left to
 * subclasses.
 */
package com.elderia.android.mvc.activity.application.profile;

import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;

import com.obdaza.android.mvc.view.widget.LasqueActionSheet;
import com.elderia.android.R;
import com.elderia.android.common.cache.UserManager;
import com.elderia.android.common.mvc.model.type.CommentType;
import com.elderia.android.common.mvc.model.Comment;
import com.elderia.android.common.mvc.model.User;
import com.elderia.android.common.mvc.activity.ElderiaFragment;
import com.elderia.android.common.mvc.activity.ElderiaFragmentPartial;
import com.elderia.android.mvc.activity.common.ReportFragmentPartial;
import com.elderia.android.mvc.activity.common.share.ShareFragmentPartial;
import com.elderia.android.mvc.view.common.CommentBar;
import com.elderia.android.mvc.view.widget.ElderiaActionSheet;
import com.elderia.android.service.story.TopicReplyList;

public class HomeCommentPartial extends ElderiaFragmentPartial implements LasqueActionSheet.OnActionSheetClickDelegate,
        CommentBar.CommentBarDelegate {

    /**
     * Category tags handed to showInView and read back with getCategory, so one callback can serve
     * both sheets.
     */
    public static final int ACTINGSHEET_REPORT = 1;
    public static final int ACTINGSHEET_DELETE_COMMENT = 2;
    protected CommentBar publishBar;
    protected TopicReplyList commentService;
    protected ReportFragmentPartial reportPartial;
    protected ShareFragmentPartial sharePartial;
    protected Comment currentComment;
    /**
     * -1 means no row is tracked; the keyboard callback scrolls only for a position of 0 or more,
     * and focus loss resets it to -1.
     */
    protected int position = -1;
    protected int viewTop;

    public HomeCommentPartial(ElderiaFragment fgm) {
        super(fgm);
    }

    @Override
    public void loadView(ViewGroup rootView) {
        super.loadView(rootView);
        reportPartial = new ReportFragmentPartial(getFragment());
        reportPartial.loadView(rootView);

        sharePartial = new ShareFragmentPartial(getFragment());
        sharePartial.loadView(rootView);

        publishBar = (CommentBar) getViewById(R.id.publishBar);
        publishBar.setDelegate(this);

        commentService = new TopicReplyList();
        // Manual hub mode leaves progress display to this class, which calls hubShow only when the
        // service accepts an add or a delete.
        commentService.setManualHub(true);
        commentService.setCacheEnabled(true);
    }

    @Override
    public void onActionSheetClicked(LasqueActionSheet as, int index) {
        // A cancel is ignored for both sheets; the delete sheet acts only on its destructive
        // button.
        if (as.cancelIndex == index)
            return;
        switch (as.getCategory()) {
        case ACTINGSHEET_DELETE_COMMENT:
            if (as.destructiveIndex == index) {
                if (commentService.deleteItem(currentComment)) {
                    hubShow(R.string.comment_deleting);
                }
            }
            break;
        case ACTINGSHEET_REPORT:
            switch (index) {
            // Index 0 is always the copy button; index 1 exists only when the long-pressed comment
            // is another user's, because only then is the report button added.
            case 0:
                if (currentComment != null) {
                    context.copyToClipboard(currentComment.content);
                    hubShow(R.string.comment_copy_completed, 1000);
                }
                break;
            case 1:
                if (currentComment != null) {
                    reportPartial.report(ReportFragmentPartial.ReportType.CommentType, currentComment.topicId);
                }
                break;
            default:

                break;
            }
            break;

        default:
            break;
        }
    }

    @Override
    public void onCommentBarKeyboardDisplay(int top, int left, int right, int bottom) {
        if (position >= 0)
        {
            runScrollHander();
        }
    }

    @Override
    public void onCommentBarSubmit(String content) {
        // Without a loaded story there is no target id, so the submit is dropped.
        if (commentService.getStory() == null || content == null)
            return;
        Comment comment = new Comment();
        comment.content = content;
        comment.targetId = commentService.getStory().storyId;
        // Replying to a selected comment from another user copies its topicId; with no selection,
        // or with one's own comment, a plain comment is sent.
        if (currentComment != null && currentComment.user.userId != UserManager.getUserId()) {
            comment.setCommentType(CommentType.TypeReply);
            comment.topicId = currentComment.topicId;
        }
        if (commentService.addItem(comment)) {
            hubShow(R.string.comment_adding);
        }
    }

    protected void onCommentsLongPress(Comment comment) {
        this.currentComment = comment;
        ElderiaActionSheet actionSheet = ElderiaActionSheet.ins(getFragmentActivity());
        int[] otherButtonTitles = new int[] { R.string.comment_copy_button };
        actionSheet.init(0, R.string.cancel, 0, otherButtonTitles);
        if (comment.user.userId != UserManager.getUserId()) {
            actionSheet.addButtonTitle(R.string.report_comment_button);
        }
        actionSheet.showInView(this, ACTINGSHEET_REPORT);
    }

    protected void onCommentsSelected(User user) {
        // A null user and one's own user are ignored, so tapping oneself opens no profile.
        if (user == null || user.userId == UserManager.getUserId())
            return;
        UserProfileFragment fgm = new UserProfileFragment();
        fgm.setUser(user);
        this.pushModalNavigationActivity(fgm);
    }

    protected void onCommentsSelected(Comment comment) {
        this.currentComment = comment;
        // One's own comment offers only deletion; another user's opens the bar with that comment,
        // and the currentComment kept here turns the next submit into a reply.
        if (comment.user.userId == UserManager.getUserId()) {
            ElderiaActionSheet actionSheet = ElderiaActionSheet.ins(getFragmentActivity());
            actionSheet.init(R.string.comment_delete_title, R.string.cancel, R.string.common_delete, new int[0]);
            actionSheet.showInView(this, ACTINGSHEET_DELETE_COMMENT);
        } else {
            publishBar.showBar(comment);
        }
    }

    @Override
    public void onDestroyView() {
        // The service and both sub-partials are released before the base teardown.
        commentService.release();
        reportPartial.onDestroy();
        sharePartial.onDestroy();
        super.onDestroyView();
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Losing focus ends any reply in progress, so a later submit is a plain comment.
        if (!hasFocus) {
            position = -1;
            viewTop = 0;
            currentComment = null;
        }
    }

    protected void scrollToView() {

    }

    /**
     * The no-argument Handler binds to the looper of the thread that builds this partial, so
     * scrollToView runs on that thread on a later pass of its message queue.
     */
    private Handler handler = new Handler();
    private Runnable scrollRunnable = new Runnable() {
        public void run() {
            scrollToView();
        }
    };

    protected void runScrollHander() {
        handler.post(scrollRunnable);
    }

    @Override
    public void viewDidLoad(ViewGroup rootView) {
        super.viewDidLoad(rootView);
        reportPartial.viewDidLoad(rootView);
        sharePartial.viewDidLoad(rootView);
    }
}
