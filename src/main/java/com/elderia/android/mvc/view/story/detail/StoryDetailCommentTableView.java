/*
 * List view of comment cells for a story. It sets the comment-cell layout as the cell layout and
 * gives each cell the shared CommentsCellDelegate as the cell is bound.
 */
package com.elderia.android.mvc.view.story.detail;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

import com.elderia.android.R;
import com.elderia.android.common.mvc.model.Comment;
import com.elderia.android.mvc.view.ElderiaListServiceView;

public class StoryDetailCommentTableView extends
		ElderiaListServiceView<Comment, StoryDetailCommentCell>
{
	/**
	 * This is held here and handed to each cell as it binds, not pushed to cells that are already
	 * visible.
	 */
	private StoryDetailCommentCell.CommentsCellDelegate delegate;

	public StoryDetailCommentTableView(Context context)
	{
		super(context);
	}

	public StoryDetailCommentTableView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public StoryDetailCommentTableView(Context context, AttributeSet attrs,
			int defStyle)
	{
		super(context, attrs, defStyle);
	}

	@Override
	protected void initView()
	{
		// The layout id is set before super.initView() runs, so it is already in place during the
		// base initialisation.
		this
				.setCellLayoutId(R.layout.mvc_view_story_detail_comment_cell);
		super.initView();
	}

	@Override
	public void listViewItemBind(int position, StoryDetailCommentCell reuseView,
			ViewGroup parent)
	{
		// Reused cells get the current delegate again here, which replaces the null left by their
		// reset.
		reuseView.setDelegate(this.delegate);
	}

	/**
	 * Cells bound before this call keep whatever delegate they had until they are bound again.
	 */
	public void setDelegate(StoryDetailCommentCell.CommentsCellDelegate delegate)
	{
		this.delegate = delegate;
	}
}
