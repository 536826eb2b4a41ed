/*
 * Shows the user's groups from GroupListService in the contact list's layout, with a full empty
 * view when there are none. Tapping a row that holds a group pushes its profile with this fragment
 * as origin, and the add button opens the contact menu modally. onRefreshData records the last
 * code and reloads only for code 2, and onBack passes that same recorded code on to the origin.
 * PushService unread counts appear as a badge on the add button from viewDidLoad until
 * onDestroyView.
 */
package com.elderia.android.mvc.activity.application.contact;

import android.view.ViewGroup;

import com.obdaza.android.mvc.view.widget.navigatorbar.LasqueNavigatorBar;
import com.obdaza.android.mvc.view.widget.navigatorbar.LasqueNavigatorBar.NavigatorBarButtonInterface;
import com.obdaza.android.mvc.view.widget.navigatorbar.LasqueNavigatorButton;
import com.obdaza.android.util.CameraSize;
import com.obdaza.android.util.LogUtil;
import com.elderia.android.R;
import com.elderia.android.common.mvc.activity.ElderiaFragment;
import com.elderia.android.common.mvc.activity.SearchFragment;
import com.elderia.android.common.mvc.model.Holder;
import com.elderia.android.common.mvc.model.UnreadCounts;
import com.elderia.android.mvc.activity.application.profile.GroupProfileFragment;
import com.elderia.android.mvc.view.application.contact.ContactCellView;
import com.elderia.android.mvc.view.common.EmptyFullView;
import com.elderia.android.mvc.view.common.EmptyType;
import com.elderia.android.mvc.view.widget.ElderiaListSlider;
import com.elderia.android.mvc.view.widget.ElderiaNavigatorBar;
import com.elderia.android.service.account.PushService;
import com.elderia.android.service.list.GroupListService;

/**
 * 群组列表界面
 *
 */
public class GroupListFragment extends SearchFragment<Holder, ContactCellView>
implements PushService.PushServiceListener{

	/**
	 * The contact list layout is reused here, so the same slider id is found in loadView.
	 */
	public static final int layoutId = R.layout.application_contact_list_fragment;
	private ElderiaListSlider slider;
	private LasqueNavigatorButton addButton;
	private EmptyFullView emptyView;
	
	public GroupListFragment(){
		setRootViewLayoutId(layoutId);
	}
	
	@Override
	protected void loadView(ViewGroup view) {
		super.loadView(view);
		service = new GroupListService();
		slider = (ElderiaListSlider) getViewById(R.id.sliderBar);
		tableView.setSlider(slider);
		
		emptyView = (EmptyFullView) context.inflate(R.layout.mvc_view_common_empty_full_view, tableView);
		emptyView.setEmptyType(EmptyType.TypeGroups);
		tableView.setEmptyView(emptyView);
		
		tableView.setTotalFooterFormater(getResString(R.string.contact_total_groups_formater), true);
	}
	
	@Override
	protected void viewDidLoad(ViewGroup view) {
		super.viewDidLoad(view);
		
		// The empty view is sized to the table only after the base setup has run.
		emptyView.fillFull(new CameraSize(tableView));
		
		PushService.INSTANCE.addListener(this);
	}
	
	@Override
	public void navigatorBarBackAction(NavigatorBarButtonInterface nbbi){
		// The recorded refresh code is sent to the origin before the base back handling.
		onBack();
		super.navigatorBarBackAction(nbbi);
	}
	
	@Override
	protected void navigatorBarLoaded(LasqueNavigatorBar navigatorBar) {
		super.navigatorBarLoaded(navigatorBar);
		setTitle(R.string.contact_section_group);
		showBackButton(true);
		addButton = setNavRightButton(ElderiaNavigatorBar.ElderiaNavButtonStyle.addUser);
	}
	
	@Override
	public void navigatorBarRightAction(NavigatorBarButtonInterface nbbi) {
		ContactMenuFragment fragment = new ContactMenuFragment();
		fragment.setOriginFragment(this);
		presentModalNavigationActivity(fragment);
	}

	@Override
	public void onDestroyView() {
		PushService.INSTANCE.removeListener(this);
		super.onDestroyView();
	}

	@Override
	public void onPushServiceInfoChanged(UnreadCounts unreadCounts) {
		addButton.setBadge(unreadCounts.getUnread());
	}
	
	@Override
	public void onListViewItemClick(Holder item, ContactCellView view) {
		// Null rows are ignored, and rows without a group push nothing.
		if(item==null) return;
		
		ElderiaFragment fragment = null;
		if(item.group!=null){
			fragment = new GroupProfileFragment().setGroup(item.group);
		}
		
		if(fragment!=null){
			fragment.setOriginFragment(this);
			pushFragment(fragment);
		}
	}
	
	/**
	 * Holds the last code received, 0 until then. Every call overwrites it, including 0, so a
	 * return of 2 followed by 0 makes onBack send 0.
	 */
	private int refreshType;
	@Override
	public void onRefreshData(int refresh) {
		refreshType = refresh;
		LogUtil.logInfo("onRefreshData(%s):%s",refresh,"群组");
		// Only code 2 reloads the groups; any other code is just recorded for onBack.
		if(refreshType == 2) service.refresh(true);
	}
	
	@Override
	public boolean onBack() {
		refreshOriginFragment(refreshType);
		return super.onBack();
	}
	
}
