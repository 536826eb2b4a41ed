/*
 * Composes a new story from selected photos, text, visibility and location, and hands it to a
 * TempTask for building and queueing. The caller passes the photo list through setSelectedList
 * before the view loads. loadView wires the views, runs GroupList, and creates the camera partial
 * and the TempTask. viewDidLoad feeds the list into the photo block and calls onSelectedPhotos,
 * which sets the send button and starts building images. The add-photo sheet and the photo viewer
 * both return through onSelectedPhotos, and the privacy screen returns through onPrivateSelected.
 * Send fills the story and requeues it; a confirmed cancel deletes the temp directory. The
 * location provider stops on pause and resumes on resume.
 */
package com.elderia.android.mvc.activity.story;

import android.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.ScrollView;

import com.obdaza.android.mvc.view.LasqueViewHelper;
import com.obdaza.android.mvc.view.widget.LasqueProgressHub;
import com.obdaza.android.mvc.view.widget.LasqueTextareaCombo;
import com.obdaza.android.mvc.view.widget.navigatorbar.LasqueNavigatorBar;
import com.obdaza.android.util.LogUtil;
import com.obdaza.android.util.media.ImageItem;
import com.elderia.android.R;
import com.elderia.android.common.mvc.model.Group2;
import com.elderia.android.common.mvc.model.Story;
import com.elderia.android.common.mvc.model.type.AlbumVisibility;
import com.elderia.android.common.mvc.activity.ElderiaFragment;
import com.elderia.android.mvc.book.cache.BookTempBuildTask;
import com.elderia.android.mvc.book.cache.TempTask;
import com.elderia.android.mvc.book.cache.TempTaskType;
import com.elderia.android.mvc.activity.common.camera.AlbumCameraFragmentPartial;
import com.elderia.android.mvc.activity.common.camera.CameraBaseFragment;
import com.elderia.android.mvc.view.setting.SettingRightTextButton;
import com.elderia.android.mvc.view.story.create.PhotoBlockCellView;
import com.elderia.android.mvc.view.story.create.PositionCellView;
import com.elderia.android.service.account.LocationService;
import com.elderia.android.service.story.GroupList;

import java.util.ArrayList;
import java.util.Calendar;

public class StoryCreateFragment extends ElderiaFragment
		implements
			View.OnClickListener,
			LasqueViewHelper.AlertDelegate,
			BookTempBuildTask.BookTempBuildListener,
			CameraBaseFragment.OnCameraFragmentSelectedDelegate,
			StoryPrivateFragment.StoryPrivateFragmentDelegate,
			PhotoBlockCellView.PhotoBlockCellViewDelegate
{

	public static final int layoutId = R.layout.story_create_fragment;

	public StoryCreateFragment()
	{
		super();
		setRootViewLayoutId(layoutId);
	}

	/*** 传输 ***/
	private ArrayList<ImageItem> selectedList;

	/*** 模型 ***/
	private TempTask storyBuilder;
	/**
	 * Destroyed together with the view in onDestroyView.
	 */
	private AlbumCameraFragmentPartial cameraFragment;
	private LocationService locationService;
	private GroupList storyService;

	/*** 数据 ***/
	private AlbumVisibility privacyType;
	/**
	 * Used at send only when privacyType is TypeLimit.
	 */
	private Group2 privacyLimit;

	/*** 视图组件 ****/
	private ScrollView scrollView;
	private LasqueTextareaCombo textArea;
	private PhotoBlockCellView photoCellView;
	private SettingRightTextButton privateButton;
	private PositionCellView positionCellView;

	// 设置单选
	private void setPrivacy(AlbumVisibility type, Group2 group)
	{
		// A group name takes priority over the type label; if both are null the label is left as
		// it was.
		privacyType = type;
		privacyLimit = group;
		if (privacyLimit != null)
		{
			privateButton.setRightText(privacyLimit.name);
		}
		else if (privacyType != null)
		{
			privateButton.setRightText(privacyType.getLabelResId());
		}
	}

	/*** view load ****/
	@Override
	protected void loadView(ViewGroup rootView)
	{
		super.loadView(rootView);

		locationService = new LocationService(context.getLocationProvider());
		storyService = new GroupList();
		// Run as soon as the view loads; the same instance is later handed to
		// StoryPrivateFragment.
		storyService.run();

		scrollView = (ScrollView) getViewById(R.id.scrollWrap);
		scrollView.setOnTouchListener(context.getHideSoftInputListener());

		textArea = (LasqueTextareaCombo) getViewById(R.id.textareaView);
		textArea.setPlaceholder(R.string.story_create_placeholder);
		// Caps the story text at 70 characters.
		textArea.setMaxLength(70);
		textArea.setImeOptions(EditorInfo.IME_ACTION_DONE);
		bindSoftInputEvent();

		photoCellView = (PhotoBlockCellView) getViewById(R.id.photoCellView);
		photoCellView.setDelegate(this);

		privateButton = (SettingRightTextButton) getViewById(R.id.privateButton);
		privateButton.setTitle(R.string.story_visible_title);
		privateButton.setArrow(true);
		// New stories start public with no group.
		setPrivacy(AlbumVisibility.TypePublic, null);
		privateButton.setOnClickListener(this);

		positionCellView = (PositionCellView) getViewById(R.id.localLabel);
		positionCellView.setService(locationService);

		// 构造照片相关
		cameraFragment = new AlbumCameraFragmentPartial(this);
		// selectedList must already be set, since this reference is what the camera partial
		// receives.
		cameraFragment.setSelectedList(selectedList);
		cameraFragment.setSelectedDelegate(this);

		storyBuilder = new TempTask(TempTaskType.TypeStory);
		storyBuilder.setListener(this);
	}

	/*** 导航（按钮点击）事件 ****/
	@Override
	public void navigatorBarLeftAction(LasqueNavigatorBar.NavigatorBarButtonInterface button)
	{
		context.hideSoftInput();
		// Confirming the alert lands in onAlertConfirm, which discards the draft.
		LasqueViewHelper.alert(this, getActivity(), "创建记录", "取消创建记录？", "否", "是");
	}

	@Override
	protected void navigatorBarLoaded(LasqueNavigatorBar navigatorBar)
	{
		setTitle(R.string.story_create_title);
		setNavLeftButton(R.string.cancel);
		setNavRightHighLightButton(R.string.send);
	}

	@Override
	public void navigatorBarRightAction(LasqueNavigatorBar.NavigatorBarButtonInterface button)
	{
		// The text is read before the soft input is hidden.
		String text = textArea.getText();
		context.hideSoftInput();

		Story story = storyBuilder.getStory();
		story.title = text;
		story.created = Calendar.getInstance();
		story.setViewPermission(privacyType);
		if (privacyType == AlbumVisibility.TypeLimit && privacyLimit != null)
		{
			// A group id is added only for TypeLimit with a chosen group; other visibility types
			// add no id.
			story.addId(privacyLimit.groupId);
		}
		story.location = locationService.buildTypeCodeMap();

		// 创建故事
		storyBuilder.requeue();
		// The screen closes right after requeue without waiting for the story to be created.
		dismissActivityWithAnim();
	}

	/*** 回调 ****/
	@Override
	public void onAlertConfirm(AlertDialog alert)
	{
		// Discards the draft's temporary files before closing.
		storyBuilder.deleteDirectory();
		dismissActivityWithAnim();
	}

	@Override
	public boolean onBack()
	{
		// The back key goes through the same cancel confirmation as the left nav button.
		navigatorBarLeftAction(null);
		return false;
	}

	/*** 点击事件 ***/
	@Override
	public void onClick(View v)
	{
		// The keyboard is hidden before the double-click check, so even dropped taps close it.
		context.hideSoftInput();
		if (LasqueViewHelper.isFastDoubleClick()) return;

		switch (v.getId())
		{
		case R.id.privateButton:
			StoryPrivateFragment fragment = new StoryPrivateFragment();
			// The current choice is passed in so the privacy screen can start from it; the result
			// returns through onPrivateSelected.
			fragment.setService(storyService, privacyType, privacyLimit, this);
			pushFragment(fragment);
			break;
		default:
			break;
		}
	}

	@Override
	public void onDestroyView()
	{
		super.onDestroyView();
		locationService.release();
		cameraFragment.onDestroy();
		// locationService and cameraFragment are released here, and storyService is dropped.
		storyService = null;
	}

	@Override
	public void onPause()
	{
		super.onPause();
		// Pauses location updates while the screen is not visible; onResume restarts them.
		locationService.stopProvider();
	}

	@Override
	public void onPhotoBlockAddPhoto()
	{
		// Multiple-choice picking; the result comes back through onSelectedPhotos.
		cameraFragment.showActionSheet(CameraBaseFragment.CameraActionType.MultipleChoose, R.string.camera_story_add_action_title);
	}

	@Override
	public void onPhotoBlockGridSelected(int index)
	{
		context.hideSoftInput();
		// The viewer gets the position and the list reference, and this fragment as delegate, so
		// deletions there return through onSelectedPhotos.
		StoryCreatePhotoViewerFragment f = new StoryCreatePhotoViewerFragment();
		f.index = index;
		f.selectedList = selectedList;
		f.setDelegate(this);
		pushModalNavigationActivity(f, true);
	}

	@Override
	public void onPrivateSelected(AlbumVisibility type, Group2 group)
	{
		setPrivacy(type, group);
	}

	@Override
	public void onResume()
	{
		super.onResume();
		if (locationService != null)
		{
			// locationService is only created in loadView, hence the null check.
			locationService.resumeProvider();
		}
	}

	// 选中图片后的回调函数
	@Override
	public void onSelectedPhotos(ArrayList<ImageItem> selectedList)
	{
		// 根据选中的图片变换状态
		boolean enabled = selectedList != null && !selectedList.isEmpty();
		// Send is enabled only for a non-null, non-empty list; a null or empty list disables it.
		getNavButton(LasqueNavigatorBar.NavigatorBarButtonType.right).setEnabled(enabled);
		photoCellView.refresh();

		hubShow(R.string.story_create_temp);
		// Builds from the field this.selectedList, not the parameter; the parameter only drives
		// the button state.
		storyBuilder.buildImages(this.selectedList);
	}

	/*** 构造故事块事件回调 ***/
	@Override
	public void onTempBuildChangeInfo(TempTask service, String message)
	{
		// Progress messages from the builder replace the hub title.
		LasqueProgressHub.setTitle(message);
	}

	@Override
	public void onTempBuildCompeleted(TempTask service)
	{
		LogUtil.logInfo("onTempBuildCompeleted: %s", service.getImages().size());
		// Closes the hub opened when image building started.
		LasqueProgressHub.dismiss(true);
	}

	public void setSelectedList(ArrayList<ImageItem> selectedList)
	{
		this.selectedList = selectedList;
	}

	@Override
	protected void viewDidLoad(ViewGroup rootView)
	{
		super.viewDidLoad(rootView);
		photoCellView.viewDidLoad();
		photoCellView.setSelectedList(selectedList);
		// Runs the selection callback once with the initial list, so the button state and image
		// building also happen for photos passed in by the caller.
		onSelectedPhotos(selectedList);
	}
}
