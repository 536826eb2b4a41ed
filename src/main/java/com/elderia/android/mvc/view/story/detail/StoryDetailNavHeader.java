/*
 * Header of the story detail screen showing a theme image, a back button, an avatar, a name and
 * the publish time. setModel picks what to show. When hasLimitedGroups() is true it shows the last
 * entry of the story's groups; otherwise it shows the author. A tap on the avatar reports
 * whichever of these is displayed, chosen by the same rule. Rapid repeat taps are dropped, and
 * nothing is reported while no delegate is set.
 */
package com.elderia.android.mvc.view.story.detail;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.obdaza.android.mvc.view.LasqueViewHelper;
import com.obdaza.android.mvc.view.widget.button.LasqueButton;
import com.elderia.android.R;
import com.elderia.android.common.mvc.model.Story;
import com.elderia.android.common.mvc.model.User;
import com.elderia.android.common.mvc.model.Group2;
import com.elderia.android.mvc.view.ElderiaRelativeLayout;
import com.elderia.android.mvc.view.widget.ElderiaThumb;
import com.elderia.android.mvc.view.widget.ElderiaThumbPhoto;

public class StoryDetailNavHeader extends ElderiaRelativeLayout implements
		View.OnClickListener
{
	// *************** delegate ***************//
    public static interface StoryDetailNavHeaderDelegate
    {
    	public void onNavHeaderSelectedBack();
    	/**
    	 * This is called when the avatar is tapped while the header shows the author.
    	 */
    	public void onNavHeaderSelected(User user);
		/**
		 * This is called when the avatar is tapped while the header shows a group.
		 */
		public void onNavHeaderSelected(Group2 group);
    }
    
	public static final int layoutId = R.layout.mvc_view_story_detail_nav_header;

	public StoryDetailNavHeader(Context context)
	{
		super(context);
	}

	public StoryDetailNavHeader(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public StoryDetailNavHeader(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}

	private ElderiaThumbPhoto themeView;
	private LasqueButton backButton;
	private ElderiaThumb avatarView;
	private TextView userNameView;
	private TextView publishTimeView;


	@Override
	public void loadView()
	{
		super.loadView();
		this.themeView = (ElderiaThumbPhoto) this.getViewById(R.id.theme);
		
        this.backButton = (LasqueButton) this.getViewById(R.id.backButton);
        this.backButton.setOnClickListener(this);
        
		this.avatarView = (ElderiaThumb) this.getViewById(R.id.avatar);
		// Only the back button and the avatar are clickable; the name and time views are not.
		this.avatarView.setOnClickListener(this);
		
		this.userNameView = (TextView) this.getViewById(R.id.userName);
		this.publishTimeView = (TextView) this.getViewById(R.id.publishTime);
		
	}
	
	@Override
	public void onClick(View view)
	{
		if (LasqueViewHelper.isFastDoubleClick())
			return;
		if (this.delegate == null)
			return;

		int viewId = view.getId();
		switch (viewId)
		{
		case R.id.backButton:
			this.delegate.onNavHeaderSelectedBack();
			break;
		case R.id.avatar:
			// With no story bound, an avatar tap reports nothing.
			if(this.model != null)
			{
				if(this.model.hasLimitedGroups())
				{
					// This picks the same group setModel displayed, so the tap matches what the
					// header shows. For example, with 3 groups it uses index 2; it relies on
					// groups being non-empty whenever hasLimitedGroups() is true.
					Group2 group = this.model.groups.get(this.model.groups.size() - 1);
					this.delegate.onNavHeaderSelected(group);
				}
				else this.delegate.onNavHeaderSelected(this.model.user);
			}
			break;
		}

	}

	// ************* delegate *************//
	private StoryDetailNavHeaderDelegate delegate;

	public void setDelegate(StoryDetailNavHeaderDelegate delegate)
	{
		this.delegate = delegate;
	}

	// *************** bind data *****************//
	private Story model;

	public void setModel(Story model)
	{
		this.model = model;
		// A null story leaves the previous contents on screen.
		if (this.model == null)
			return;
        
        // The publish time is shown in both branches.
        this.publishTimeView.setText(this.context.formatTime(this.model.created));
        
        if(this.model.hasLimitedGroups())
        {
        	// The last group supplies the theme, the avatar and the name.
        	Group2 group = this.model.groups.get(this.model.groups.size() - 1);
        	
        	this.themeView.setImageUrlGroupTheme(group.themeBg);
    		this.avatarView.setImageUrlGroupAvatar(group.icon);
    		this.userNameView.setText(group.name);
        }
        else
        {
        	// The author branch uses the person theme image and the author's note or nickname.
        	this.themeView.setImageUrlPresonTheme(this.model.user.themeBg);
        	this.avatarView.setImageUrlAvatar(this.model.user);
    		this.userNameView.setText(this.model.user.getNoteOrNickname());
        }
	}

	@Override
	public void viewWillDestory()
	{
		super.viewWillDestory();
		// Clearing the delegate stops onClick from calling back after destruction.
		this.delegate = null;
	}
}
