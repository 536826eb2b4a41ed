/*
 * Shows one comment as a list cell: the author's avatar, name and publish time, plus a single
 * styled text line built from the comment. bindModel reads the fields that loadView looks up, so
 * loadView has to run first. Taps on the avatar or name, a tap or long press on the text, and a
 * tap on the reply-target name are each forwarded to the CommentsCellDelegate. Each of these does
 * nothing while no delegate is set. viewNeedRest drops the delegate so a recycled cell stays
 * silent until it is bound again.
 */
package com.elderia.android.mvc.view.story.detail;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.obdaza.android.mvc.view.LasqueViewHelper;
import com.obdaza.android.util.text.LasqueTouchTextView;
import com.obdaza.android.util.text.LinkTouchMovement;
import com.obdaza.android.util.text.SpannableBuilder;
import com.obdaza.android.util.text.UriClickableSpan;
import com.elderia.android.R;
import com.elderia.android.common.mvc.model.User;
import com.elderia.android.common.mvc.model.Comment;
import com.elderia.android.common.mvc.model.type.CommentType;
import com.elderia.android.mvc.view.ElderiaListCellViewRelativeLayout;
import com.elderia.android.mvc.view.widget.ElderiaThumb;

import java.net.URI;
import java.util.Map;

public class StoryDetailCommentCell extends
		ElderiaListCellViewRelativeLayout<Comment> implements View.OnClickListener, LasqueTouchTextView.TouchTextViewDelegate, UriClickableSpan.UriSpanListener
{
	/**
	 * The two onCommentsCellSelected overloads serve different taps: the View and Comment form
	 * reports a tap on the comment text, and the User form reports a tap on a person (the author
	 * or the reply target).
	 */
	public static interface CommentsCellDelegate
	{
		public void onCommentsCellSelected(View view, Comment comment);
		public void onCommentsCellSelected(User user);
		public void onCommentsCellLongPress(Comment comment);
	}
	
	/**
	 * StoryDetailCommentTableView inflates the same layout id through setCellLayoutId.
	 */
	public static final int layoutId = R.layout.mvc_view_story_detail_comment_cell;

	public StoryDetailCommentCell(Context context)
	{
		super(context);
	}

	public StoryDetailCommentCell(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}
	
	public StoryDetailCommentCell(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}
	
	private ElderiaThumb avatarView;
	private TextView userNameView;
	private TextView publishTimeView;
	private LasqueTouchTextView commentLabel;
	
	@Override
	protected void bindModel()
	{
		// The comment is expected to carry a non-null user, since it is dereferenced here and
		// again in onClick.
		this.avatarView.setImageUrlAvatar(this.model.user);
		this.userNameView.setText(this.model.user.getNoteOrNickname());
    	this.publishTimeView.setText(this.context.formatTime(this.model.created));
    	
    	Comment comment = this.model;
    	 // The text becomes "<type label><target name>: <content>" for a reply that has a toUser,
    	 // and "<type label>: <content>" in every other case.
    	 SpannableBuilder builder = new SpannableBuilder();
    	 int orangeColor = this.context.getResColor(R.color.txt_orange);
    	 builder.append(this.context.getResString(comment.getCommentType().getLabelResId()));
    	 if(comment.getCommentType() == CommentType.TypeReply && comment.toUser != null)
    	 {
    		 // This formats to "user?type=1", which does not identify the user; onUriSpanClicked
    		 // ignores the URI and reads model.toUser instead.
    		 String url = String.format("user?type=%s", 1);
    		 builder.appendWithSpans(comment.toUser.getNoteOrNickname(), new UriClickableSpan(url, this, orangeColor));
    	 }
    	 builder.append(": ").append(comment.content);
    	 this.commentLabel.setText(builder);
	}

	@Override
	public void loadView()
	{
		super.loadView();
		this.avatarView = (ElderiaThumb) this.getViewById(R.id.avatar);
	 	this.avatarView.setOnClickListener(this);

		this.userNameView = (TextView) this.getViewById(R.id.userNameView);
		this.userNameView.setOnClickListener(this);
		
		this.publishTimeView = (TextView) this.getViewById(R.id.pulishTimeView);
		
		this.commentLabel = (LasqueTouchTextView) this.getViewById(R.id.commentLabel);
		// This is the background shown while the comment text is being touched.
		this.commentLabel.setTouchBackgoundColor(this.context.getResColor(R.color.txt_light_gray));
		// The link movement method lets taps on the reply-name span reach its UriClickableSpan.
		this.commentLabel.setMovementMethod(LinkTouchMovement.getInstance());
		// This cell receives the text view's long-press and touch-up callbacks.
		this.commentLabel.setDelegate(this);
	}

	@Override
	public void onClick(View view)
    {
		// The avatar and the name share this handler, and both report the comment's author; rapid
		// repeat taps are dropped.
		if(LasqueViewHelper.isFastDoubleClick())return;
    	if(this.delegate == null) return;
    	this.delegate.onCommentsCellSelected(this.model.user);
    }

	@Override
	public void onTextViewLongPress(LasqueTouchTextView textView)
	{
		if(this.delegate == null) return;
    	this.delegate.onCommentsCellLongPress(this.model);
	}

	@Override
	public void onTextViewTouchUp(LasqueTouchTextView textView)
	{
		if(this.delegate == null) return;
    	// The cell itself is passed as the view, along with the bound comment.
    	this.delegate.onCommentsCellSelected(this, this.model);
	}

	@Override
	public void onUriSpanClicked(URI uri, String clickedString,
			Map<String, String> params)
	{
		if(this.delegate == null) return;
    	// The only span bindModel creates is the reply-target name, so this always reports toUser,
    	// whatever URI or parameters arrive.
    	this.delegate.onCommentsCellSelected(this.model.toUser);
	}
	
	//******************************** delegate ********************************//
	private CommentsCellDelegate delegate;

	public void setDelegate(CommentsCellDelegate delegate)
	{
		this.delegate = delegate;
	}
	
	@Override
	public void viewNeedRest()
	{
		// The avatar is reset and the delegate dropped so a reused cell cannot report to the
		// listener from its previous binding.
		super.viewNeedRest();
		this.avatarView.viewNeedRest();
		this.delegate = null;
	}

	@Override
	public void viewWillDestory()
	{
		// The cell is reset before the base teardown runs.
		this.viewNeedRest();
		super.viewWillDestory();
	}
}
