/*
 * Shared comment handling for story-book screens, attached to a host fragment as a partial. It
 * owns a CommentService, a CommentBar for writing and a ReportFragmentPartial. Selecting or
 * long-pressing a comment stores it as currentComment and opens either an action sheet or the bar.
 * The sheet's category then picks copy, report or delete, and a submit from the bar posts a reply
 * to currentComment or a top-level comment. When the keyboard shows, a deferred scrollToView runs,
 * which subclasses override.
 */
package com.elderia.android.mvc.activity.application.book;

import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;

import com.obdaza.android.mvc.view.widget.LasqueActionSheet;
import com.elderia.android.R;
import com.elderia.android.common.cache.UserManager;
import com.elderia.android.common.mvc.activity.ElderiaFragment;
import com.elderia.android.common.mvc.activity.ElderiaFragmentPartial;
import com.elderia.android.common.mvc.model.Comment;
import com.elderia.android.common.mvc.model.User;
import com.elderia.android.common.mvc.model.type.CommentType;
import com.elderia.android.mvc.activity.application.profile.UserProfileFragment;
import com.elderia.android.mvc.activity.common.ReportFragmentPartial;
import com.elderia.android.mvc.view.common.CommentBar;
import com.elderia.android.mvc.view.widget.ElderiaActionSheet;
import com.elderia.android.service.list.CommentService;

public class StoryBookCommentBasePartial extends ElderiaFragmentPartial implements
        LasqueActionSheet.OnActionSheetClickDelegate, CommentBar.CommentBarDelegate {
    public static final int ACTINGSHEET_REPORT = 1;
    public static final int ACTINGSHEET_DELETE_COMMENT = 2;

    /**
     * Created in loadView with manual hub and pagination. Its book must be set elsewhere, and
     * submit does nothing until it is.
     */
    protected CommentService commentService;

    /**
     * Comment last selected or long-pressed. It is cleared when focus is lost, and it decides
     * whether a submit becomes a reply.
     */
    protected Comment currentComment;

    protected CommentBar publishBar;

 // 报告Controller
    protected ReportFragmentPartial reportPartial;

    /**
     * Adapter position of the comment being answered, or -1 when there is none; viewTop holds that
     * row's height. Both reset on focus loss.
     */
    protected int position = -1;
    protected int viewTop;

    private Handler handler = new Handler();
    private Runnable scrollRunnable = new ScrollToViewRunnable(this);

    public StoryBookCommentBasePartial(ElderiaFragment fragment) {
        super(fragment);
    }

    @Override
    public void loadView(ViewGroup mainView) {
        super.loadView(mainView);
        // 加载报告Partial
        reportPartial = new ReportFragmentPartial(getFragment());
        reportPartial.loadView(mainView);

        publishBar = (CommentBar) getViewById(R.id.publishBar);
        publishBar.setDelegate(this);

        commentService = new CommentService();
        commentService.setManualHub(true);
        commentService.setPaginated(true);
    }

    @Override
    public void onActionSheetClicked(LasqueActionSheet actionSheet, int index) {
        if (actionSheet.cancelIndex == index) {
            return;
        }
        switch(actionSheet.getCategory()) {
        case ACTINGSHEET_REPORT:
            // Index 0 is the copy button from init. Index 1 exists only when a report button was
            // added for another user's comment.
            switch (index) {
            case 0:
                if (currentComment != null) {
                    context.copyToClipboard(currentComment.content);
                    hubShow(R.string.comment_copy_completed, 1000L);
                }
                break;
            case 1:
                if (currentComment != null) {
                    reportPartial.report(ReportFragmentPartial.ReportType.CommentType, currentComment.topicId);
                }
                break;
            }
            break;
        case ACTINGSHEET_DELETE_COMMENT:
            // Only the destructive button deletes, and the deleting hub shows only if deleteItem
            // returns true.
            if (actionSheet.destructiveIndex == index) {
                if (commentService.deleteItem(currentComment)) {
                    hubShow(R.string.comment_deleting);
                }
            }
            break;

        }
    }

    @Override
    public void onCommentBarKeyboardDisplay(int left, int top, int right, int bottom) {
        // Scrolls only when a comment row has been recorded.
        if (position >= 0) {
            runScrollHander();
        }
    }

    @Override
    public void onCommentBarSubmit(String text) {
        // Nothing is sent without a book or without text; empty text is not checked here.
        if (commentService.getBook() == null || text == null) {
            return;
        }
        Comment comment = new Comment();
        comment.content = text;
        comment.targetId = commentService.getBook().bookId;
        // It is a reply only when the selected comment belongs to another user, and then it takes
        // that comment's topicId. With one's own comment or no selection, the comment goes out
        // top-level.
        if (currentComment != null && currentComment.user.userId != UserManager.getUserId()) {
            comment.setCommentType(CommentType.TypeReply);
            comment.topicId = currentComment.topicId;
        }
        if (commentService.addItem(comment)) {
            hubShow(R.string.comment_adding);
         }
    }

    // 评论长按事件
    protected void onCommentsLongPress(Comment comment) {
        // 记录选中评论
        currentComment = comment;
        ElderiaActionSheet sheet = ElderiaActionSheet.ins(getFragmentActivity());
        // The sheet starts with only the copy button, and the report button is appended for other
        // users' comments, which gives the indices 0 and 1 used in onActionSheetClicked.
        sheet.init(0, R.string.cancel, 0, new int[] { R.string.comment_copy_button });
        if (comment.user.userId != UserManager.getUserId()) {
            sheet.addButtonTitle(R.string.report_comment_button);
        }
        sheet.showInView(this, ACTINGSHEET_REPORT);

    }

    // 选中用户
    protected void onCommentsSelected(User user) {
        // Null users and the signed-in user are both ignored.
        if (user != null && user.userId != UserManager.getUserId()) {
            UserProfileFragment fragment = new UserProfileFragment();
            fragment.setUser(user);
            pushModalNavigationActivity(fragment);
        }
    }

    // 评论被选的事件
    protected void onCommentsSelected(Comment comment) {
        currentComment = comment;
        // One's own comments offer deletion; other users' comments open the bar aimed at that
        // comment.
        if (currentComment.user.userId == UserManager.getUserId()) {
            // 显示删除评论
            ElderiaActionSheet sheet = ElderiaActionSheet.ins(getFragmentActivity());
            sheet.init(R.string.comment_delete_title, R.string.cancel, R.string.common_delete, new int[0]);
            sheet.showInView(this, ACTINGSHEET_DELETE_COMMENT);
        } else {
            // 显示发表评论栏
            publishBar.showBar(currentComment);
        }
    }

    @Override
    public void onDestroyView() {
        commentService.release();
        reportPartial.onDestroy();
        super.onDestroyView();
    }

    @Override
    public void onFocusChange(View view, boolean focus) {
        // Losing focus drops the selection, so the next submit is a top-level comment.
        if (!focus) {
            position = -1;
            viewTop = 0;
            currentComment = null;
        }
    }

    protected void runScrollHander() {
        // Posting defers the scroll to a later message on the handler's thread instead of running
        // it inside the keyboard callback.
        handler.post(scrollRunnable);
    }

    protected void scrollToView() {
        // do nothing
    }

    @Override
    public void viewDidLoad(ViewGroup mainView) {
        super.viewDidLoad(mainView);
        reportPartial.viewDidLoad(mainView);
    }

}
