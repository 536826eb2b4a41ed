/*
 * Shows the body of a story: an optional poster row, the title, a photo wall, the photo count and
 * the location. setModel fills these in and hides the poster row or the title when they do not
 * apply. Taps on the avatar and on the menu button go to a StoryDetailContentDelegate. The same
 * delegate is also passed to the photo wall, since the interface extends the wall's delegate.
 * setDelegate and setModel both use views that loadView looks up, so loadView has to come first.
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
import com.elderia.android.mvc.view.ElderiaLinearLayout;
import com.elderia.android.mvc.view.ElderiaRelativeLayout;
import com.elderia.android.mvc.view.common.PhotosWallView;
import com.elderia.android.mvc.view.widget.ElderiaIconLabel;
import com.elderia.android.mvc.view.widget.ElderiaThumbPhoto;

import org.apache.commons.lang.StringUtils;

public class StoryDetailContent extends ElderiaLinearLayout implements
		View.OnClickListener
{
	// *************** delegate ***************//
	public interface StoryDetailContentDelegate extends
			PhotosWallView.PhotosWallViewDelegate
	{
		/**
		 * This is called when the menu button is tapped.
		 */
		public void onDetailContentSelectedMenu();

		/**
		 * This is called when the poster avatar is tapped, with the story's author.
		 */
		public void onDetailContentSelected(User user);
	}

	public static final int layoutId = R.layout.mvc_view_story_detail_content;

	public StoryDetailContent(Context context)
	{
		super(context);
	}

	public StoryDetailContent(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public StoryDetailContent(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}

	private ElderiaRelativeLayout posterView;
	private ElderiaThumbPhoto avatarView;
	private ElderiaIconLabel groupNameView;
	private TextView titleLabel;
	private PhotosWallView photosView;
	private ElderiaIconLabel shareTypeLabel;
	private ElderiaIconLabel localLabel;
	private LasqueButton menuButton;

	@Override
	public void loadView()
	{
		super.loadView();
		this.posterView = (ElderiaRelativeLayout) this.getViewById(R.id.posterView);

		this.avatarView = (ElderiaThumbPhoto) this.getViewById(R.id.avatar);
		// The avatar and the menu button are the only views wired to onClick.
		this.avatarView.setOnClickListener(this);

		this.groupNameView = (ElderiaIconLabel) this.getViewById(R.id.groupNameView);

		this.titleLabel = (TextView) this.getViewById(R.id.titleLabel);
		this.photosView = (PhotosWallView) this.getViewById(R.id.photosView);

		this.shareTypeLabel = (ElderiaIconLabel) this.getViewById(R.id.shareTypeLabel);
		this.localLabel = (ElderiaIconLabel) this.getViewById(R.id.localLabel);
		this.menuButton = (LasqueButton) this.getViewById(R.id.menuButton);
		this.menuButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View view)
	{
		// Rapid repeat taps are dropped before the delegate is even checked.
		if (LasqueViewHelper.isFastDoubleClick())
			return;
		if (this.delegate == null)
			return;

		int viewId = view.getId();
		switch (viewId)
		{
		case R.id.menuButton:
			this.delegate.onDetailContentSelectedMenu();
			break;
		
		case R.id.avatar:
			this.delegate.onDetailContentSelected(this.model.user);
			break;
		}
	}

	// ************* delegate *************//
	private StoryDetailContentDelegate delegate;

	public void setDelegate(StoryDetailContentDelegate delegate)
	{
		this.delegate = delegate;
		// Passing this on lets photo-wall events reach the same listener; a null delegate is
		// passed on as null as well.
		this.photosView.setDelegate(this.delegate);
	}

	// *************** bind data *****************//
	private Story model;

	public void setModel(Story model)
	{
		// This runs before the null check, so the photo wall's height is adjusted even when a null
		// story is bound.
		LasqueViewHelper.setViewHeightConfirmWidth(this.photosView);
		this.model = model;
		// A null story returns early and leaves the previously bound contents on screen.
		if (this.model == null)
			return;
		// The poster row, with the author's avatar and name, is shown only for stories where
		// hasLimitedGroups() is true.
		if(this.model.hasLimitedGroups())
		{
			this.posterView.showView(true);
			this.avatarView.setImageUrlAvatar(this.model.user);
			this.groupNameView.setText(this.model.user.getNoteOrNickname());
			
		}
		else this.posterView.showView(false);
        
        this.titleLabel.setText(this.model.title);
        // StringUtils.isEmpty treats both null and "" as empty, so either one hides the title.
        this.titleLabel.setVisibility(StringUtils.isEmpty(this.model.title) ? View.GONE : View.VISIBLE);
        
        this.photosView.setPhotos(this.model.images);
        
        // The image count is inserted into the label text, so a story with 3 images shows 3;
        // images must not be null here.
        String shareTypeText = String.format("共上传%s张照片", this.model.images.size());
        this.shareTypeLabel.setText(shareTypeText);
        
        // The address is shown only when a location exists and its address is non-empty; otherwise
        // fixed fallback text is shown.
        if(this.model.location != null && StringUtils.isEmpty(this.model.location.address) == false)
        {
        	this.localLabel.setText(this.model.location.address);
        }
        else this.localLabel.setText("位置隐藏");
	}

	@Override
	public void viewWillDestory()
	{
		// The child views are destroyed and the delegate dropped before the base teardown.
		this.avatarView.viewWillDestory();
		this.photosView.viewWillDestory();
		this.delegate = null;
		super.viewWillDestory();
	}
}
