/*
 * Shows a BookItem's images full screen, starting at the inherited index. A page counter in the
 * title and a bottom status bar follow the current image. setBookItem and setUser must be called
 * before the view loads, because viewDidLoad reads the images at index and isLoginUser reads
 * user.userId. Service completion reloads the pages. A service error, like the back action, runs
 * onBack and then the navigator back action.
 */
package com.elderia.android.mvc.activity.application.book;

import android.app.AlertDialog;
import android.view.ViewGroup;

import com.obdaza.android.mvc.view.widget.LasqueActionSheet;
import com.obdaza.android.util.LogUtil;
import com.elderia.android.R;
import com.elderia.android.common.cache.UserManager;
import com.elderia.android.common.mvc.model.BookItem;
import com.elderia.android.common.mvc.model.User;
import com.elderia.android.mvc.activity.common.PhotoViewerFragment;
import com.elderia.android.mvc.view.story.StoryPhotoViewerStatusbar;
import com.elderia.android.mvc.view.widget.ElderiaActionSheet;

public class StoryBookDetailPhotoViewFragment extends PhotoViewerFragment{
	
	public static final int layoutId = R.layout.application_story_book_detail_photo_viewer_fragment;
	

	private BookItem bookItem;
	private User user;
	/** 下面的状态栏 */
	private StoryPhotoViewerStatusbar statusBar;
	
	public StoryBookDetailPhotoViewFragment() {
        this.setRootViewLayoutId(layoutId);
    }

    @Override
    protected int getPhotoTotal() {
        return bookItem.images.size();
    }

    @Override
    protected long getCurrentStoryId() {
        LogUtil.logInfo("%s", bookItem.typeId);
        // Returns 0 when no item was set.
        return bookItem != null ? bookItem.typeId : 0;
    }

	public void setBookItem(BookItem bookItem) {
		this.bookItem = bookItem;
	}

	@Override
	protected void serviceCompleted() {
		
		this.reloadPhotos();
	}

	@Override
	protected void serviceError() {
		this.onPhotoViewerSelectBack();

	}

	@Override
	public void onAlertConfirm(AlertDialog dialog) {
		
	}

	/**
	 * 重新加载图片和文字显示
	 */
	private void reloadPhotos(){
		// index is 0-based and shown 1-based: index 2 of 5 images shows "3/5".
		this.titleView.setSecondText(String.format("%s/%s", index + 1, bookItem.images.size()));
		 // 设置图片
        this.pagerView.setModelList(bookItem.toImages());
        // 刷新图片
        this.pagerView.reloadData();
        // 设置当前显示的图片位置
        this.pagerView.setCurrentItemRightNow(index);
	}
	
	public void setUser(User user) {
		this.user = user;
		
	}

	@Override
	protected void loadView(ViewGroup viewGroup) {
		super.loadView(viewGroup);
		this.statusBar = (StoryPhotoViewerStatusbar) this.getViewById(R.id.statusBar);
	}

	@Override
	public void onSingleTapConfirmed() {
		super.onSingleTapConfirmed();
        // The status bar follows the photo navigator bar's hidden state after the parent handles
        // the tap.
        this.statusBar.pullWithAnim(this.photoNavbar.isHidden());
	}

	@Override
	public void onPhotoViewerSelectBack() {
		this.onBack();
        this.navigatorBarBackAction(null);		
	}


    @Override
    public void onPhotoViewerSelectMore() {
        // A sheet with a cancel button and two options, save and load.
        LasqueActionSheet sheet = ElderiaActionSheet.ins(this.activity)
            .init(0, R.string.cancel, 0, new int[]{
                R.string.photo_viewer_type_save_button,
                R.string.photo_viewer_type_load_button
            });
        this.isLoginUser();
        sheet.showInView(this);

    }
    
    @Override
    protected boolean isLoginUser() {
        // True when the set user's id equals the logged-in user's id.
        return user.userId == UserManager.getUserId();
    }

    @Override
    protected void viewDidLoad(ViewGroup mainView) {
        super.viewDidLoad(mainView);
        this.reloadPhotos();
        // Gives the status bar the starting image; later pages are set in
        // lasqueViewPagerPageChanged.
        statusBar.setModel(bookItem.images.get(index));
    }
	
	/**
	 * 页码发生改变时
	 */
	@Override
	public void lasqueViewPagerPageChanged(int currentPosition, int total) {
		// After the parent handles the change, the status bar is reset from this.index rather than
		// from currentPosition.
		super.lasqueViewPagerPageChanged(currentPosition, total);
		// 重设状态栏
        this.statusBar.setModel(this.bookItem.images.get(this.index));
	}
}
