/*
 * Placeholder view holding a single title label, shown in place of comments. setInfo writes the
 * given text into that label, so it can only be called after loadView has found the label.
 */
package com.elderia.android.mvc.view.story.detail;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.elderia.android.R;
import com.elderia.android.mvc.view.ElderiaRelativeLayout;

public class StoryDetailCommentEmpty extends ElderiaRelativeLayout{
	public static final int layoutId = R.layout.mvc_view_story_detail_comment_empty;

	public StoryDetailCommentEmpty(Context context)
	{
		super(context);
	}

	public StoryDetailCommentEmpty(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}
	
	public StoryDetailCommentEmpty(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}
	
	private TextView titleLabel;
	
	@Override
	public void loadView()
	{
		super.loadView();
		this.titleLabel = (TextView) this.getViewById(R.id.titleLabel);
	}
	
	public void setInfo(String title)
	{
		// A null title is passed straight to setText.
		this.titleLabel.setText(title);
	}
}
