/*
 * Abstract list cell for a story, with title, time, an upload summary, location, a photo wall,
 * comments and a menu button. bindModel fills the shared fields first, then the photo wall and the
 * visibility icon. Subclasses extend the binding and handle extra taps through onClickOther. Menu,
 * photo and comment events go to one delegate that also serves the comments view, and both the
 * reset and the teardown path clear the photo wall and comments.
 */
package com.elderia.android.mvc.view.application.profile;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.obdaza.android.mvc.view.LasqueViewHelper;
import com.obdaza.android.mvc.view.widget.button.LasqueButton;
import com.obdaza.android.mvc.view.widget.listview.LasqueListSelectableCellViewInterface;
import com.elderia.android.R;
import com.elderia.android.common.mvc.model.Story;
import com.elderia.android.common.mvc.model.type.AlbumVisibility;
import com.elderia.android.mvc.view.ElderiaListCellViewRelativeLayout;
import com.elderia.android.mvc.view.common.PhotosWallView;
import com.elderia.android.mvc.view.story.CommentsView;
import com.elderia.android.mvc.view.widget.ElderiaIconLabel;

import org.apache.commons.lang.StringUtils;

/**
 * 更新列表
 * 
 */
public abstract class HomeCellView extends ElderiaListCellViewRelativeLayout<Story>
		implements View.OnClickListener, LasqueListSelectableCellViewInterface<Story>, 
		PhotosWallView.PhotosWallViewDelegate {
	protected TextView titleLabel;
	protected ElderiaIconLabel timeLabel;
	protected ElderiaIconLabel shareTypeLabel;
	protected ElderiaIconLabel localLabel;

	protected PhotosWallView photosView;
	protected CommentsView commentsView;	
	protected LasqueButton menuButton;
	
	/**
	 * Also handed to the comments view, which is why its type extends the comments delegate.
	 */
	protected HomeCellViewDelegate delegate;
	public interface HomeCellViewDelegate extends CommentsView.CommentsViewDelegate
	{
		public void onCellViewSelectMenu(final View view, final Story model);
		public void onCellViewSelectPhoto(int index, final Story model);
	}

	/**
     * onCreate（初始化页面）<BR>
     * 创建该组件时调用,提供如下参数
     * 
     * @param context
     *            上下文
     * @param attrs
     *            属性
     * @param defStyle
     *            类型
     */
	public HomeCellView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
     * onCreate（初始化页面）<BR>
     * 创建该组件时调用,提供如下参数
     * 
     * @param context
     *            上下文
     * @param attrs
     *            属性
     */
	public HomeCellView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
     * onCreate（初始化页面）<BR>
     * 创建该组件时调用,提供如下参数
     * 
     * @param context
     *            上下文
     */
	public HomeCellView(Context context) {
		super(context);
	}

	@Override
	protected void bindModel()
	{		
		// Plain fields are bound first, then the photo wall and the visibility icon.
		bindNormalModel(model);
		bindOnlineModel(model);
	}
	
	protected void bindNormalModel(Story model)
	{		
		// Fields come from this.model; the parameter is not read in this method.
		titleLabel.setText(this.model.title);
		showView(titleLabel, StringUtils.isNotEmpty(this.model.title));
	    
		timeLabel.setText(context.formatTime(this.model.created));
		bindShareType(this.model);
		
		// The location label shows only for a location with a non-empty address.
		if (this.model.location != null && !StringUtils
				.isEmpty(this.model.location.address)) {
			showView(localLabel, true);
			localLabel.setText(this.model.location.address);
		} else {
			showView(localLabel, false);
		}
		
	    commentsView.setModel(this.model);
	}
	
	protected void bindOnlineModel(Story model)
	{
		this.photosView.setPhotos(this.model.images);	    
	    
	    AlbumVisibility shareType = this.model.getViewPermission();
	    // When the story has no visibility, the label keeps whatever icon it had.
	    if (shareType != null){
	    	shareTypeLabel.changeIcon(shareType.getIconResId());
	    }
	}
	
	protected void bindShareType(Story model){
		// Example: 3 images and display text Family give 共上传3张照片至Family; with null display text
		// the target part is dropped. images must be non-null for either form.
		String displayText = model.getDisplayText(context);
		String photoStr = (displayText != null)?
				 String.format("共上传%s张照片至%s", model.images.size(), displayText) : 
				 String.format("共上传%s张照片", model.images.size());
		shareTypeLabel.setText(photoStr);
	}

	@Override
	public void loadView() {
		super.loadView();
		photosView = (PhotosWallView) getViewById(R.id.photosView);
		// Photo taps come back through onPhotosWallViewSelected.
		photosView.setDelegate(this);
		titleLabel = (TextView) getViewById(R.id.titleLabel);
		timeLabel = (ElderiaIconLabel) getViewById(R.id.timeLabel);
		shareTypeLabel = (ElderiaIconLabel) getViewById(R.id.shareTypeLabel);
		localLabel = (ElderiaIconLabel) getViewById(R.id.localLabel);
		menuButton = (LasqueButton) getViewById(R.id.menuButton);
		menuButton.setOnClickListener(this);
		commentsView = (CommentsView) getViewById(R.id.commentsView);
	}

	@Override
	public void onCellDeselected() {
		// Clears the comments view and binds it again to the same story.
		commentsView.viewNeedRest();
		commentsView.setModel(this.model);
	}

	@Override
	public void onCellSelected(int index) {

	}

	@Override
	public void onClick(View view) {
	    // With no delegate, no tap is handled, including those meant for onClickOther.
	    if (delegate == null)
			return;
		if (LasqueViewHelper.isFastDoubleClick()) {
			return;
		}
		
		switch (view.getId()) {
		case R.id.menuButton:
			delegate.onCellViewSelectMenu(view, this.model);
			break;
		default:
			// Any other id goes to the subclass hook, which does nothing here.
			onClickOther(view);
			break;
		}
	}
	
	protected void onClickOther(View view)
	{
		
	}

	@Override
	protected void onLayouted() {
		LasqueViewHelper.setViewHeightConfirmWidth(photosView);
		super.onLayouted();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.elderia.android.mvc.view.common.PhotosWallView.PhotosWallViewDelegate
	 * #onPhotosWallViewSelected(int)
	 */
	@Override
	public void onPhotosWallViewSelected(int index) {
		// Ignored when no delegate is set.
		if (delegate != null)
			delegate.onCellViewSelectPhoto(index, this.model);
	}

	/**
	 * 设置事件委托
	 * 
	 * @param delegate
	 *            事件委托
	 */
	public void setDelegate(HomeCellViewDelegate delegate) {
		this.delegate = delegate;
		// Needs loadView first, since commentsView is used directly; passing null clears the
		// delegate in both places.
		this.commentsView.setDelegate(delegate);
	}

	@Override
	public void viewNeedRest() {
		super.viewNeedRest();
		photosView.viewNeedRest();
		commentsView.viewNeedRest();
	}

	@Override
	public void viewWillDestory() {
		// The delegate is dropped first, then the photo wall and comments are reset, before the
		// base teardown.
		setDelegate(null);
		viewNeedRest();		
		super.viewWillDestory();
	}
}
