/*
 * One square tile in the photo list. It shows an image, plus a mask and a check icon while
 * selected, and on selection change it fades the mask and briefly animates a number. Clicks go to
 * a delegate held through a WeakReference, and selection changes arrive through selectedWithAnima.
 * setModel marks images already in the selected list and registers the tile with the delegate, and
 * viewNeedRest unregisters it and clears the image for reuse. loadView must run first, because it
 * finds the child views and sizes the tile.
 */
package com.elderia.android.mvc.view.common.camera;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.obdaza.android.util.CameraSize;
import com.obdaza.android.util.anim.AnimationListenerAdapter;
import com.obdaza.android.util.image.LasqueRemoteImageView;
import com.obdaza.android.util.image.ImageTaskExecutor;
import com.obdaza.android.util.media.ImageItem;
import com.elderia.android.R;
import com.elderia.android.validation.animation.AnimType;
import com.elderia.android.mvc.view.ElderiaRelativeLayout;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * 照片列表中的单个格子，记录并显示选中状态
 */
public class PhotoListGrid extends ElderiaRelativeLayout implements android.view.View.OnClickListener
{
	public static final int layoutId = R.layout.mvc_view_common_camera_photo_list_grid;
	public static interface PhotoListGridDelegate
	{
		void onPhotoListGridSelected(PhotoListGrid grid);
		void register(PhotoListGrid grid);
		void unregister(PhotoListGrid grid);
	}
	
	/**
	 * Weak, so the tile does not keep the delegate alive; getDelegate returns null once the
	 * delegate is gone.
	 */
	private WeakReference<PhotoListGridDelegate> delegateRef;
	private Button selectedIconButton; //选择按钮		特效
	View maskView;//蒙罩
	private LasqueRemoteImageView posterView; //看到的图片
	private RelativeLayout gridWrap; //容纳平铺图片
	private PhotoListGridNumber numberView; // 标记GridView被选中的顺序			特效
	private ImageItem imageInfo;
	boolean selected;	//记录当前是否被选中状态
	boolean animating;	//记录当前是否处在动画状态
	
	public PhotoListGrid(Context context)
	{
		super(context);
	}

	public PhotoListGrid(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public PhotoListGrid(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}
	
	final void removeNumberView()
	{
		// Returns at once when no number is shown, so both a reselect and the end of the number
		// animation can call it.
		if (numberView == null) return;
		gridWrap.removeView(numberView);
		numberView = null;
	}
	
	private void setSelectedStatus(boolean isSelected)
	{
		this.selected = isSelected;
		showView(maskView, isSelected);
		showView(selectedIconButton, isSelected);
	}
	


	public PhotoListGridDelegate getDelegate()
	{
		return delegateRef == null?null:delegateRef.get();
	}
	public ImageItem getImageInfo()
	{
		return imageInfo;
	}
	/**
	 * 判断是否选中
	 * @return	
	 */
	public boolean getIsSelected()
	{
		return selected;
	}
	@Override
	protected void initView()
	{
		super.initView();
	}

	@Override
	public void loadView()
	{
		super.loadView();
		this.gridWrap = (RelativeLayout)getViewById(R.id.gridWrap);
		this.gridWrap.setOnClickListener(this);
		this.posterView = (LasqueRemoteImageView)getViewById(R.id.posterView);
		this.maskView = getViewById(R.id.maskView);
		this.selectedIconButton = (Button)getViewById(R.id.slectedIcon);
		setSelectedStatus(false);
		CameraSize size = context.getScreenSize();
		int margin = context.dip2px(4.0F);
		// Three tiles per row with four margins. Example: if 4 dip is 12 px, a 1080 px screen
		// gives (1080-48)/3 = 344 px.
		size.width = (size.width - margin*4)/3;
		size.height = size.width;
		setSize(posterView, size);
		setSize(maskView, size);
		setMargin(gridWrap, margin, margin, 0, 0);
	}

	
	private Animation.AnimationListener showAnimationListener = new AnimationListenerAdapter()
	{
		@Override
		public void onAnimationEnd(Animation animation)
		{
			// After the fade, the mask's visibility follows the final selected state, so a
			// fade-out ends with the mask hidden.
			showView(maskView, selected);
			animating = false;
		}
		
		@Override
		public void onAnimationStart(Animation animation)
		{
			// Clicks are ignored until the fade ends.
			animating = true;
			//动画期间显示遮罩
			showView(maskView, true);
		}
	};
	
	private Animation.AnimationListener hideAnimationListener = new AnimationListenerAdapter()
	{
		@Override
		public void onAnimationEnd(Animation animation)
		{
			// The number is shown only while its animation runs and is then removed.
			removeNumberView(); //移除序号
		}
	};
	@Override
	public void onClick(View v)
	{
		if (animating) return;
		PhotoListGridDelegate delegate = getDelegate();
		if (delegate == null) {
			return;
		}
		delegate.onPhotoListGridSelected(this);
	}
	
	public void selectedWithAnima(int selectedIndex)
	{
		// Any negative index means deselect; 0 or more means select.
		final boolean select = selectedIndex >= 0;
		//如果状态相同返回
		if (selected == select) {
			return;
		}
		
		//去除动画
		Animation an = maskView.getAnimation();
		// Cancels a running fade and removes any number still shown, so a quick second change does
		// not stack animations.
		if (an != null) {
			an.cancel();	
		}
		this.animating = false;
		removeNumberView();
		
		this.selected = select;
		showView(selectedIconButton, selected);
		
		AnimType animType = AnimType.fade;
		// Passes !selected, so selecting and deselecting load different fade resources.
		Animation animation = context.loadAnimation(animType.getResId(!selected));
		animation.setAnimationListener(showAnimationListener);
		maskView.startAnimation(animation);
		
		//显示序号
		if (selectedIndex != -1) {
			numberView = new PhotoListGridNumber(getContext(), posterView.getHeight());
			numberView.setText(selectedIndex+"");
			numberView.setTextColor(context.getResColor(R.color.txt_near_white));
			final Animation numberAnimation = context.loadAnimation(R.anim.common_camera_photo_list_grid_number);
			numberAnimation.setAnimationListener(hideAnimationListener);
			gridWrap.addView(numberView);
			numberView.startAnimation(numberAnimation);
		}
		
	}

	public void setDelegate(PhotoListGridDelegate delegate)
	{
		if (delegate == null) {
			this.delegateRef = null;
		}
		else {
			this.delegateRef = new WeakReference<PhotoListGridDelegate>(delegate);
		}
	}
	
	public void setModel(ImageItem model, ArrayList<ImageItem> selectedList)
	{
		this.imageInfo = model;
		// A null model clears only the image reference; selection and visibility stay as they
		// were.
		if (imageInfo == null) return;
		
		// The match uses contains, so ImageItem equality decides it.
		if (selectedList != null && selectedList.contains(imageInfo)) {
			setSelectedStatus(true);
			PhotoListGridDelegate delegate = getDelegate();
			if (delegate != null) {
				delegate.register(this);
			}
		}
		//加载照片
		ImageTaskExecutor.loadRemoteImage(posterView, imageInfo);
		this.setVisibility(View.VISIBLE);
	}
	
	@Override
	public void viewNeedRest()
	{
		ImageTaskExecutor.cancelDisplay(posterView);
		this.posterView.viewNeedRest();
		setSelectedStatus(false);
		PhotoListGridDelegate delegate = getDelegate();
		if (delegate != null) {
			// Balances the register call that setModel makes for selected images.
			delegate.unregister(this);
		}
		posterView.setImageBitmap(null);
		setVisibility(View.INVISIBLE);
		super.viewNeedRest();
	}
}
