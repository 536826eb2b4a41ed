/*
 * Runs a screen that receives photos uploaded through an embedded HTTP server and lists them in a
 * table. The web service starts on resume and stops when the view is destroyed. The fragment
 * registers as listener on the UploadProgressHandler singleton, whose callbacks (will-upload,
 * saved-photo for each file, uploading progress, uploaded) update the header view and the list
 * service. Closing during an upload asks for confirmation first. Opening the album hands the
 * listed items and the current selection to an album list fragment, then closes this activity.
 */
package com.elderia.android.mvc.activity.common.httpd;

import android.app.AlertDialog;
import android.view.ViewGroup;

import com.obdaza.android.mvc.view.LasqueViewHelper;
import com.obdaza.android.mvc.view.LasqueViewHelper.AlertDelegate;
import com.obdaza.android.mvc.view.widget.navigatorbar.LasqueNavigatorBar;
import com.obdaza.android.mvc.view.widget.navigatorbar.LasqueNavigatorBar.NavigatorBarButtonInterface;
import com.obdaza.android.util.media.ImageItem;
import com.elderia.android.R;
import com.elderia.android.httpd.UploadProgressHandler;
import com.elderia.android.httpd.UploadProgressHandler.UploadListener;
import com.elderia.android.mvc.activity.common.camera.AlbumListFragment;
import com.elderia.android.mvc.activity.common.camera.CameraBaseFragment;
import com.elderia.android.mvc.view.common.httpd.HttpdPhotoTableView;
import com.elderia.android.mvc.view.common.httpd.HttpdPhotoUploadHeader;
import com.elderia.android.mvc.view.common.httpd.HttpdPhotoUploadHeader.HttpdPhotoUploadHeaderDelegate;
import com.elderia.android.service.item.ItemListService;
import com.elderia.android.service.web.WebService;

import java.util.ArrayList;

/**
 * HTTPD 上传照片
 */
public class HttpdPhotoUploadFragment extends CameraBaseFragment implements UploadListener, HttpdPhotoUploadHeaderDelegate {
	public static final int layoutId = R.layout.common_httpd_photo_upload_fragment;
	
	private HttpdPhotoTableView tableView;
	
	private HttpdPhotoUploadHeader header;
	
	private ItemListService uploadService;
	
	/**
	 * Created fresh in onHttpdWillUpload, so each upload batch starts empty; onHttpdSavedPhoto
	 * needs that call to have run first.
	 */
	private ArrayList<ImageItem> savedPhotos;
	
	// 限制相册ID
	private long albumId;
	
	public HttpdPhotoUploadFragment(){
		this.setRootViewLayoutId(layoutId);
	}
	
	/*
	 * 页面及其控件初始化
	 */
	@Override
	protected void loadView(ViewGroup root) {
		super.loadView(root);
		uploadService = new ItemListService();
		tableView = (HttpdPhotoTableView) getViewById(R.id.tableView);
		// The header is inflated against tableView and then placed in its top holder rather than
		// being part of the fragment layout.
		header = (HttpdPhotoUploadHeader) context.inflate(R.layout.mvc_view_common_httpd_photo_upload_view, tableView);
		header.setDelegate(this);
		
		tableView.addInTopHolderView(header);
		
		// Upload callbacks write to the header, so they are registered only after the header
		// exists.
		UploadProgressHandler.getInstance().setListener(this);
	}
	
	/*
	 * 导航栏样式初始化
	 */
	@Override
	protected void navigatorBarLoaded(LasqueNavigatorBar barView) {
		super.navigatorBarLoaded(barView);
		setTitle(R.string.httpd_entry_title);
		showBackButton(false);
		setNavRightButton(R.string.cancel);
	}
	
	/*
	 * 列表数据初始化
	 */
	@Override
	protected void viewDidLoad(ViewGroup root) {
		super.viewDidLoad(root);
		// The service has to be attached before the table's viewDidLoad so the table loads from
		// it.
		tableView.setService(uploadService);
		tableView.viewDidLoad();
	}
	
	// 关闭前确认
	private AlertDelegate alertDelegate = new AlertDelegate() {
		@Override
		public void onAlertConfirm(AlertDialog alertDialog) {
			navigatorBarCancelAction(null);
		}
	};
	
	/*
	 * 导航条右侧按钮点击 关闭当前界面
	 */
	@Override
	public void navigatorBarRightAction(NavigatorBarButtonInterface view) {
		super.navigatorBarRightAction(view);
		// With no upload running the screen closes at once; otherwise it closes only if the alert
		// is confirmed, whose delegate takes the same cancel path.
		if(!UploadProgressHandler.getInstance().isUploading()){
			navigatorBarCancelAction(view);
			return;
		}
		LasqueViewHelper.alert(alertDelegate, context, getActivity(), R.string.httpd_exit_title, R.string.httpd_exit_msg, R.string.cancel, R.string.comfirm);
	}
	
	/*
	 * 系统返回按钮点击
	 */
	@Override
	public boolean onBack() {
		super.onBack();
		// Routes the system back key through the right-button logic, so back also asks for
		// confirmation while uploading.
		navigatorBarRightAction(null);
		return false;
	}
	
	/*
	 * HTTPD服务停止
	 */
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Both stop here and start in onResume check isRunning first, so each is called only when
		// the state would change.
		if (WebService.isRunning())WebService.stop(getActivity());
	}
	
	/*
	 * HTTPD服务启动
	 */
	@Override
	public void onResume() {
		super.onResume();
			if (!WebService.isRunning())
				WebService.start(getActivity());
	}
	
	/*
	 * HTTPD服务连接 显示地址
	 */
	@Override
	public void onHttpdConnected(String url) {
		header.onHttpdConnected(url);
	}
	
	/*
	 * 保存上传文件的观察者(接收上传的文件) 显示上传文件数
	 */
	@Override
	public void onHttpdSavedPhoto(ImageItem imageItem) {
		// Zero means no album yet, so the bucket of the first saved photo becomes the album for
		// the rest of the session, and later photos leave it as it is.
		if(albumId == 0) albumId = imageItem.bucketId;
		savedPhotos.add(imageItem);
		header.onHttpdSavedPhoto(imageItem);
	}
	
	/*
	 * 显示打开相册界面
	 */
	@Override
	public void onHttpdWillOpenAblum() {
		// Example: 3 selected plus 5 listed gives 8 <= 9, so the 5 listed items are added; 6 plus
		// 5 gives 11, so nothing is added.
		if(selectedList.size()+uploadService.getCount() <= 9){
			selectedList.addAll(uploadService.getVisibleItems());
		}
		AlbumListFragment fragment = new AlbumListFragment();
		fragment.setAblumId(albumId);
		// The album fragment is set up and presented before this activity is dismissed.
		initNewFragment(fragment);
		presentModalNavigationActivity(fragment);
		dismissActivityWithAnim();
	}
	
	/*
	 * 准备上传
	 */
	@Override
	public void onHttpdWillUpload(long totalSize) {
		savedPhotos = new ArrayList<ImageItem>();
		header.onHttpdWillUpload(totalSize);
	}
	
	/*
	 * 显示上传进度
	 */
	@Override
	public void onHttpdUploading(long size, long uploadSize, long upperSpeed) {
		header.onHttpdUploading(size, uploadSize, upperSpeed);
	}
	
	/*
	 * 显示上传文件数
	 */
	@Override
	public void onHttpdUploaded(int imageNum) {
		header.onHttpdUploaded(imageNum);
		// Hands the whole batch collected since onHttpdWillUpload to the list service the table
		// reads from.
		uploadService.updateItems(savedPhotos);
	}
}
