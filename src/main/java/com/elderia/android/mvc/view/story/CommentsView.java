/*
 * Lists a story's comments as rows of clickable text and passes touches to a delegate. setModel
 * builds one touch-aware text view per comment inside wrapView. In each row, user names carry URI
 * spans that encode the comment's position and which user was tapped. The three touch callbacks
 * map a row or span back to model.topics and report it through CommentsViewDelegate. setModel only
 * appends rows, so viewNeedRest must clear the list before a new story is shown.
 */
package com.elderia.android.mvc.view.story;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.LinearLayout;

import com.obdaza.android.util.text.LasqueTouchTextView;
import com.obdaza.android.util.text.LinkTouchMovement;
import com.obdaza.android.util.text.SpannableBuilder;
import com.obdaza.android.util.text.UriClickableSpan;
import com.elderia.android.R;
import com.elderia.android.common.mvc.model.Comment;
import com.elderia.android.common.mvc.model.Story;
import com.elderia.android.common.mvc.model.User;
import com.elderia.android.common.mvc.model.type.CommentType;
import com.elderia.android.mvc.view.ElderiaRelativeLayout;

import java.net.URI;
import java.util.Map;

/**
 * @Title: CommentsView
 * @Description: 相册评论视图
 * 
 */
public class CommentsView extends ElderiaRelativeLayout implements LasqueTouchTextView.TouchTextViewDelegate,
        UriClickableSpan.UriSpanListener
{
    /** 布局ID */
    public static final int layoutId = R.layout.mvc_view_story_comments_view;

    public CommentsView(Context context)
    {
        super(context);
    }

    public CommentsView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public CommentsView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }

    private LinearLayout wrapView;

    @Override
    public void loadView()
    {
        super.loadView();
        wrapView = (LinearLayout) getViewById(R.id.wrapView);
    }

    private Story model;

    private CommentsViewDelegate delegate;

    /**
     * 设置视图事件代理
     * 
     * @param delegate 视图事件代理
     */
    public void setDelegate(CommentsViewDelegate delegate)
    {
        this.delegate = delegate;
    }

    /**
     * 设置相册
     * 
     * @param model 相册
     */
    public void setModel(Story model)
    {
        this.model = model;
        // The model is stored even when there are no comments. The touch callbacks read
        // model.topics later. With no comments the view is not shown, so it stays hidden after a
        // reset.
        if (model == null || model.topics == null || model.topics.isEmpty()) return;
        showView(true);
        // Rows are added from the last comment back to the first, so the newest entry in the list
        // appears at the top of wrapView.
        for (int i = model.topics.size() - 1; i >= 0; i--)
        {
            Comment comment = model.topics.get(i);
            SpannableBuilder builder = new SpannableBuilder();

            int color = context.getResColor(R.color.txt_purple);
            // type 0: 评论用户, 1: 被回复用户
            String uri = String.format("user?index=%s&type=%s", i, 0);
            UriClickableSpan clickableSpan = new UriClickableSpan(uri, this, color);
            builder.appendWithSpans(comment.user.getNoteOrNickname(), clickableSpan);
            // The reply label and the second clickable name are added only for reply comments that
            // have a target user. Other comments show just "commenter: content".
            if (comment.getCommentType() == CommentType.TypeReply && comment.toUser != null)
            {
                uri = String.format("user?index=%s&type=%s", i, 1);
                builder.append(context.getResString(CommentType.TypeReply.getLabelResId()));
                clickableSpan = new UriClickableSpan(uri, this, color);
                builder.appendWithSpans(comment.toUser.nickname, clickableSpan);
            }
            builder.append(": ").append(comment.content);

            LasqueTouchTextView textView = new LasqueTouchTextView(getContext());
            textView.setTouchBackgoundColor(context.getResColor(R.color.txt_light_gray));
            // The row keeps its comment position so that the touch callbacks can fetch the
            // matching Comment from model.topics.
            textView.index = i;
            textView.setText(builder);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            textView.setTextColor(context.getResColor(R.color.txt_normal));
            // The link movement method lets the URI spans inside the text receive clicks.
            textView.setMovementMethod(LinkTouchMovement.getInstance());
            textView.setDelegate(this);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            params.bottomMargin = context.dip2px(2.0F);
            wrapView.addView(textView, params);
        }
    }

    @Override
    public void viewNeedRest()
    {
        super.viewNeedRest();
        // Removes every row added by setModel, so a later setModel starts from an empty list
        // instead of appending duplicates.
        wrapView.removeAllViews();
        showView(false);
    }

    @Override
    public void viewWillDestory()
    {
        super.viewWillDestory();
        // Dropping the delegate makes every later touch callback return without doing anything.
        delegate = null;
    }

    @Override
    public void onTextViewTouchUp(LasqueTouchTextView touchTextView)
    {
        if (delegate != null)
        {
            // The tapped row's stored index selects the comment. This relies on model still being
            // the story that built the rows.
            Comment comment = model.topics.get(touchTextView.index);
            delegate.onCommentsViewSelected(comment, model, touchTextView);
        }
    }

    @Override
    public void onTextViewLongPress(LasqueTouchTextView textView)
    {
        if (delegate != null)
        {
            Comment comment = model.topics.get(textView.index);
            delegate.onCommentsViewLongPress(comment, model, textView);
        }
    }

    @Override
    public void onUriSpanClicked(URI uri, String content, Map<String, String> params)
    {
        if (params == null || delegate == null) return;
        // Both values come from the query string written in setModel, so index is a position in
        // model.topics and type is 0 or 1.
        int pos = Integer.parseInt(params.get("index"));
        int type = Integer.parseInt(params.get("type"));
        Comment comment = model.topics.get(pos);
        // Type 0 selects the comment's author. Any other value selects toUser, which is only
        // linked for replies.
        User user = type == 0 ? comment.user : comment.toUser;
        delegate.onCommentsViewSelected(user, model);
    }

    /**
     * @Title: CommentsViewDelegate
     * @Description: 视图事件代理
     * 
     */
    public interface CommentsViewDelegate
    {
        /**
         * 相册评论视图选择
         * 
         * @param comment 评论
         * @param album 相册
         * @param commentsView 评论文本视图
         */
        void onCommentsViewSelected(Comment comment, Story album, LasqueTouchTextView commentsView);

        /**
         * 相册评论视图用户视图选择
         * 
         * @param user 用户
         * @param album 相册
         */
        void onCommentsViewSelected(User user, Story album);

        /**
         * 相册评论视图长点击
         * 
         * @param comment 评论
         * @param album 相册
         * @param commentsView 评论文本视图
         */
        void onCommentsViewLongPress(Comment comment, Story album, LasqueTouchTextView commentsView);
    }
}
